package lorlenex.models.filters;

import java.util.Date;

import lorlenex.utils.MsgUtils;

/*
 *Order filter
 * 
 */
public class OrderFilter {
	
	/**
	 * Labels are resolved from messages once, when the class loads.
	 */
	public static final String CONFIRMED_ALL = MsgUtils.get("filter.confirmed.all");
	public static final String CONFIRMED_YES = MsgUtils.get("filter.confirmed.yes");
	public static final String CONFIRMED_NO = MsgUtils.get("filter.confirmed.no");

	/**
	 * Counts setter calls with a non-null value, not distinct fields that are set.
	 */
	private int size = 0;
	
	/**
	 * client
	 */
	private String client;
	
	/**
	 * date from
	 */
	private Date dateFrom;
	
	/**
	 * date to
	 */
	private Date dateTo;
	
	/**
	 * confirmed
	 */
	private Boolean confirmed;
	
	/**
	 * status id
	 */
	private Integer statusId;
	
	/**
	 * id
	 */
	private Integer id;
	

	/**
	 * @return the number of non-null values set
	 */
	public int size() {
		// Setting the same field twice counts it twice, and setting it back to null never lowers
		// the count.
		return size;
	}
	
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		// The counter never goes down; clearing a field leaves size unchanged.
		this.id = id;
		if (id != null) {
			size++;
		}
	}	
	
	/**
	 * @return the client
	 */
	public String getClient() {
		return client;
	}
	/**
	 * @param client the client to set
	 */
	public void setClient(String client) {
		this.client = client;
		if (client != null) {
			size++;
		}
	}

	/**
	 * @return the confirmed
	 */
	public Boolean getConfirmed() {
		return confirmed;
	}
	/**
	 * @param confirmed the confirmed to set
	 */
	public void setConfirmed(Boolean confirmed) {
		this.confirmed = confirmed;
		if (confirmed != null) {
			size++;
		}
	}
	/**
	 * @return the dateFrom
	 */
	public Date getDateFrom() {
		return dateFrom;
	}
	/**
	 * @param dateFrom the dateFrom to set
	 */
	public void setDateFrom(Date dateFrom) {
		this.dateFrom = dateFrom;
		if (dateFrom != null) {
			size++;
		}		
	}
	/**
	 * @return the dateTo
	 */
	public Date getDateTo() {
		return dateTo;
	}
	/**
	 * @param dateTo the dateTo to set
	 */
	public void setDateTo(Date dateTo) {
		this.dateTo = dateTo;
		if (dateTo != null) {
			size++;
		}
	}
	/**
	 * @return the statusId
	 */
	public Integer getStatusId() {
		return statusId;
	}

	/**
	 * @param statusId the statusId to set
	 */
	public void setStatusId(Integer statusId) {
		this.statusId = statusId;
		if (statusId != null) {
			size++;
		}
	}
	
	
}
