/*
 * Help page addresses for the tutorial, the shop setup and each integration; three of the entries
 * point to the same general help page.
 */
package lorlenex.constants;

public class DocUrls {

	public static final String TUTORIAL_URL = "http://shop-vendor.example/help/"; 
										
	public static final String SHOP_CONFIGURATION_URL =	"http://shop-vendor.example/help/questions.php?questionid=129";

	public static final String SUBIEKT_DOC_URL = "http://shop-vendor.example/help/questions.php?questionid=232";	

	public static final String OPTIMA_DOC_URL = "http://shop-vendor.example/help/";	

	public static final String ACTION_DOC_URL = "http://shop-vendor.example/help/"; 	

	public static final String WFMAG_DOC_URL = "http://shop-vendor.example/help/questions.php?questionid=233";		
}
