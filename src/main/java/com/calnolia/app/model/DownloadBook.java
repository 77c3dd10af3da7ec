/*
 * Mutable record for one book download: identifiers, display text, catalog, version, size,
 * progress percent, state, source URL, type and area codes, all reached through plain getters and
 * setters. The three filling constructors set different subsets of the fields. Any field a
 * constructor skips keeps its Java default (null for strings, 0 for ints), so callers using the
 * shorter forms must set the rest themselves or handle those defaults.
 */
package com.calnolia.app.model;

public class DownloadBook {
	private int id;
	private String text;
	private String catalogId;
	private String version;
	private String size;
	/**
	 * Progress is kept as a string, as is size, so this class does no numeric formatting or range
	 * checking on either.
	 */
	private String percent;
	private int state;
	private String url;
	private int type;
	private String alterver;
	private int areatype;
	private int areasid;
	private String customCatalog;
	
	public String getCustomCatalog() {
		return customCatalog;
	}
	public void setCustomCatalog(String customCatalog) {
		this.customCatalog = customCatalog;
	}
	/**
	 * Full constructor; it is the only constructor that sets customCatalog.
	 */
	public DownloadBook(int id, String text, String catalogId,String version, String size,String percent, int state, String url, int type, String alterver, int areatype, int areasid,String customCatalog) {
		this.id = id;
		this.text = text;
		this.catalogId = catalogId;
		this.version = version;
		this.size = size;
		this.percent = percent;
		this.state = state;
		this.url = url;
		this.type = type;
		this.alterver = alterver;
		this.areatype = areatype;
		this.areasid = areasid;
		this.customCatalog = customCatalog;
	}
	/**
	 * Same as the full constructor, but customCatalog stays null until setCustomCatalog is called.
	 */
	public DownloadBook(int id, String text, String catalogId,String version, String size,String percent, int state, String url, int type, String alterver, int areatype, int areasid) {
		this.id = id;
		this.text = text;
		this.catalogId = catalogId;
		this.version = version;
		this.size = size;
		this.percent = percent;
		this.state = state;
		this.url = url;
		this.type = type;
		this.alterver = alterver;
		this.areatype = areatype;
		this.areasid = areasid;
	}
	/**
	 * Short form: version, size, alterver and customCatalog stay null, and areatype and areasid
	 * stay 0.
	 */
	public DownloadBook(int id, String text, String catalogId,String percent, int state, String url, int type) {
		super();
		this.id = id;
		this.text = text;
		this.catalogId = catalogId;
		this.percent = percent;
		this.state = state;
		this.url = url;
		this.type = type;
	}
	/**
	 * Empty instance for callers that fill it through setters; every field holds its Java default.
	 */
	public DownloadBook() {
		
	}
	public int getAreatype() {
		return areatype;
	}
	public void setAreatype(int areatype) {
		this.areatype = areatype;
	}
	public int getAreasid() {
		return areasid;
	}
	public void setAreasid(int areasid) {
		this.areasid = areasid;
	}
	public String getAlterver() {
		return alterver;
	}
	public void setAlterver(String alterver) {
		this.alterver = alterver;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getCatalogId() {
		return catalogId;
	}
	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getPercent() {
		return percent;
	}
	public void setPercent(String percent) {
		this.percent = percent;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
