/*
 * Calls a remote SOAP web service through Apache Axis to run licence operations on a shop
 * identified by a key. The constructor builds one Service and prepares four Call objects, one per
 * operation. Each Call targets the same endpoint, with its operation name qualified by the WSDL
 * address. Every public method invokes its prepared Call with the shop key as the only argument
 * and casts the reply. Any failure, including one during construction, is wrapped in
 * WebApiException.
 */
package lorlenex.managers;

import java.net.URL;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.commons.logging.Log;

import lorlenex.exceptions.WebApiException;
import lorlenex.models.LicenseDetails;
import lorlenex.utils.LogFactory;

public class AdminShoperPlManager {

	public static final String SOAP_VERSION = "1.2";

	public static final String OPERATION_MAKE_SHOPER_MANAGER_ACTIVITY = "makeShoperManagerActivity";
	public static final String OPERATION_MAKE_SHOPER_MANAGER_TRIAL_ACTIVE = "makeShoperManagerTrialActive";
	public static final String OPERATION_MAKE_SHOPER_MANAGER_SUBIEKT_TRIAL_ACTIVE = "makeShoperManagerSubiektTrialActive";
	public static final String OPERATION_GET_SHOPER_MANAGER_LICENSE_DETAILS = "getShoperManagerLicenseDetails";

	private static Log log = LogFactory.getLogger(AdminShoperPlManager.class);

	private String endpoint = "https://admin.storefront.example/webapi/shops/";
	private String wsdl = "http://admin.storefront.example/webapi/shops/?wsdl";

	/**
	 * All four calls share this Service, which caches the WSDL and maintains the session across
	 * calls made through one manager instance.
	 */
	private Service service;

	private Call functionMakeShoperManagerActivity;
	private Call functionMakeShoperManagerTrialActive;
	private Call functionMakeShoperManagerSubiektTrialActive;
	private Call functionGetShoperManagerLicenseDetails;

	public AdminShoperPlManager() throws WebApiException {
		initialize();
	}

	private void initialize() throws WebApiException {

		service = new Service();
		service.setCacheWSDL(true);
		service.setMaintainSession(true);
		service.setTypeMappingVersion(SOAP_VERSION);

		// Engine-wide serialisation options: namespace prefix optimisation is on, and outgoing
		// messages carry no xsi:type attributes, no multi-ref encoding and no XML declaration.
		service.getEngine().setOption("enableNamespacePrefixOptimization", true);
		service.getEngine().setOption("sendXsiTypes", false);
		service.getEngine().setOption("sendMultiRefs", false);
		service.getEngine().setOption("sendXMLDeclaration", false);

		// The engine's global options are dumped only in debug mode; a failure while reading them
		// is printed and does not stop initialisation.
		if (log.isDebugEnabled()) {
			try {
				log.debug(service.getEngine().getConfig().getGlobalOptions());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {

			// Each operation gets its own Call from the shared Service, pointed at the same
			// endpoint, with the WSDL address used as the namespace of the operation name.
			functionMakeShoperManagerActivity = (Call) service.createCall();
			functionMakeShoperManagerActivity.setTargetEndpointAddress(new URL(endpoint));
			functionMakeShoperManagerActivity.setOperationName(new QName(wsdl, OPERATION_MAKE_SHOPER_MANAGER_ACTIVITY));

			functionMakeShoperManagerTrialActive = (Call) service.createCall();
			functionMakeShoperManagerTrialActive.setTargetEndpointAddress(new URL(endpoint));
			functionMakeShoperManagerTrialActive.setOperationName(new QName(wsdl, OPERATION_MAKE_SHOPER_MANAGER_TRIAL_ACTIVE));

			functionMakeShoperManagerSubiektTrialActive = (Call) service.createCall();
			functionMakeShoperManagerSubiektTrialActive.setTargetEndpointAddress(new URL(endpoint));
			functionMakeShoperManagerSubiektTrialActive.setOperationName(new QName(wsdl, OPERATION_MAKE_SHOPER_MANAGER_SUBIEKT_TRIAL_ACTIVE));

			functionGetShoperManagerLicenseDetails = (Call) service.createCall();
			functionGetShoperManagerLicenseDetails.setTargetEndpointAddress(new URL(endpoint));
			functionGetShoperManagerLicenseDetails.setOperationName(new QName(wsdl, OPERATION_GET_SHOPER_MANAGER_LICENSE_DETAILS));

		} catch (Exception e) {
			// A malformed endpoint or any other setup error surfaces from the constructor as
			// WebApiException, so no half-initialised manager is returned.
			throw new WebApiException(e);
		}
	}

	@Deprecated
	public boolean makeSoperManagerActivity(String shopKey) throws WebApiException {

		try {
			// The reply is expected to be a Boolean. Another type fails the cast, and a null reply
			// fails on unboxing at the return. The catch below wraps both in WebApiException.
			Boolean result = (Boolean) functionMakeShoperManagerActivity.invoke(new Object[] { shopKey });

			log.debug("makeSoperManagerActivity: " + result);

			return result;

		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	public boolean makeSoperManagerTrialActive(String shopKey) throws WebApiException {

		try {
			Boolean result = (Boolean) functionMakeShoperManagerTrialActive.invoke(new Object[] { shopKey });

			log.debug("makeSoperManagerTrialActive: " + result);

			return result;

		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	public boolean makeSoperManagerSubiektTrialActive(String shopKey) throws WebApiException {

		try {
			Boolean result = (Boolean) functionMakeShoperManagerSubiektTrialActive.invoke(new Object[] { shopKey });

			log.debug("makeSoperManagerSubiektTrialActive: " + result);

			return result;

		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}

	public LicenseDetails getShoperManagerLicenseDetails(String shopKey) throws WebApiException {

		try {
			// The reply is expected to be a raw HashMap, which is handed to LicenseDetails to
			// build the result; a non-map reply fails the cast and is wrapped.
			HashMap details = (HashMap) functionGetShoperManagerLicenseDetails.invoke(new Object[] { shopKey });

			log.debug(details);

			return new LicenseDetails(details);

		} catch (Exception e) {
			throw new WebApiException(e);
		}
	}
}
