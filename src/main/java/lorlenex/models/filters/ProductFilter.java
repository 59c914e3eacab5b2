package lorlenex.models.filters;

import lorlenex.utils.MsgUtils;

/**
 * Product filter
 * 
 */
public class ProductFilter {
	
	/**
	 * Localised labels are resolved once, when the class loads.
	 */
	public static final String ACTIVE_ALL = MsgUtils.get("filter.active.all");
	public static final String ACTIVE_YES = MsgUtils.get("filter.active.yes");
	public static final String ACTIVE_NO = MsgUtils.get("filter.active.no");	

	public static final String MAIN_PAGE_ALL = MsgUtils.get("filter.main.page.all");
	public static final String MAIN_PAGE_YES = MsgUtils.get("filter.main.page.yes");
	public static final String MAIN_PAGE_NO = MsgUtils.get("filter.main.page.no");	

	/**
	 * name
	 */
	private String name;
	
	/**
	 * code
	 */
	private String code;
	
	/**
	 * price from
	 */
	private Double priceFrom;
	
	/**
	 * price to
	 */
	private Double priceTo;
	
	/**
	 * categoryId
	 */
	private Integer categoryId;
	
	/**
	 * producerId
	 */
	private Integer producerId;
	
	/**
	 * stateFrom
	 */
	private Double stateFrom;
	
	/**
	 * stateTo
	 */
	private Double stateTo;
	
	
	/**
	 * active
	 */
	private Boolean active;	
	
	/**
	 * Show on main page
	 */
	private Boolean mainPage;
	
	/**
	 * added
	 */
	private Boolean added;	
	
  /*
   * search in desc
   */
  private Boolean searchInDesc;
  
  /*
   * size
   */
  private int size = 0;
	/**
	 * @return the categoryId
	 */
	public Integer getCategoryId() {
		return categoryId;
	}

	/**
	 * @param categoryId the categoryId to set
	 */
	public void setCategoryId(Integer categoryId) {
		// Example: setting categoryId to 5 and then to 7 gives size 2 for one field.
		this.categoryId = categoryId;
		if (categoryId != null) {
			size++;
		}
	}

	/**
	 * @return the producerId
	 */
	public Integer getProducerId() {
		return producerId;
	}

	/**
	 * @param producerId the producerId to set
	 */
	public void setProducerId(Integer producerId) {
		this.producerId = producerId;
		if (producerId != null) {
			size++;
		}
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
		if (code != null) {
			size++;
		}
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
		if (name != null) {
			size++;
		}
	}
	/**
	 * @return the priceFrom
	 */
	public Double getPriceFrom() {
		return priceFrom;
	}
	/**
	 * @param priceFrom the priceFrom to set
	 */
	public void setPriceFrom(Double priceFrom) {
		this.priceFrom = priceFrom;
		if (priceFrom != null) {
			size++;
		}
	}
	/**
	 * @return the priceTo
	 */
	public Double getPriceTo() {
		return priceTo;
	}
	/**
	 * @param priceTo the priceTo to set
	 */
	public void setPriceTo(Double priceTo) {
		this.priceTo = priceTo;
		if (priceTo != null) {
			size++;
		}
	}

	/**
	 * @return the stateFrom
	 */
	public Double getStateFrom() {
		return stateFrom;
	}
	/**
	 * @param stateFrom the stateFrom to set
	 */
	public void setStateFrom(Double stateFrom) {
		this.stateFrom = stateFrom;
		if (stateFrom != null) {
			size++;
		}
	}
	/**
	 * @return the stateTo
	 */
	public Double getStateTo() {
		return stateTo;
	}
	/**
	 * @param stateTo the stateTo to set
	 */
	public void setStateTo(Double stateTo) {
		this.stateTo = stateTo;
		if (stateTo != null) {
			size++;
		}
	}
	
	
	/**
	 * @return the number of non-null values set
	 */
	public int size() {
		// Can overstate the number of active filters, because setters never decrement it and
		// repeated sets add again.
		return size;
	}

	/**
	 * @return the active
	 */
	public Boolean getActive() {
		return active;
	}
	/**
	 * @param active the active to set
	 */
	public void setActive(Boolean active) {
		this.active = active;
		if (active != null) {
			size++;
		}
	}
	
	/**
	 * @return the mainPage
	 */
	public Boolean getMainPage() {
		return mainPage;
	}
	/**
	 * @param mainPage the mainPage to set
	 */
	public void setMainPage(Boolean mainPage) {
		this.mainPage = mainPage;
		if (mainPage != null) {
			size++;
		}
	}	
	
	/**
	 * @return the added
	 */
	public Boolean getAdded() {
		return added;
	}
	/**
	 * @param added the added to set
	 */
	public void setAdded(Boolean added) {
		this.added = added;
		if (added != null) {
			size++;
		}
	}

  public Boolean getSearchInDesc() {
    return searchInDesc;
  }

  /**
   * Unlike the other setters, this does not change size, so a filter holding only this flag
   * reports size 0.
   */
  public void setSearchInDesc(Boolean searchInDesc) {
    this.searchInDesc = searchInDesc;
  }
	
	
}
