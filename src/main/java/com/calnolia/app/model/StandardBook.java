/*
 * Carries one book's fields as a mutable data holder, with a getter and setter per field and no
 * logic of its own. The full constructor sets all fifteen fields, while the empty one leaves the
 * int fields at 0 and the strings null. DownloadBookListParser.writeXml reads id, text, catalogId,
 * version, type, size and alterver from it when adding an entry to the download list.
 */
package com.calnolia.app.model;

/**
 * StandardBook实体类
 * 
 */
public class StandardBook {
	/**
	 * writeXml writes this as the id attribute through String.valueOf, so a book with id 7 becomes
	 * id="7".
	 */
	private int id;
	private String text;
	private String catalogId;
	private String version;
	private int areatype;
	private int areaId;
	private int downenable;
	/**
	 * Kept as text rather than a number, and written into the size element unchanged.
	 */
	private String size;
	private String alterver;
	/**
	 * An int here, but stored in the download list as its decimal text, for example 3 as "3",
	 * which bookParse parses back with Integer.parseInt.
	 */
	private int type;
	private int altertype;
	private String path;
	private String date;
	private String customCatalog;
	private String grandId;
	
	public String getGrandId() {
		return grandId;
	}

	public void setGrandId(String grandId) {
		this.grandId = grandId;
	}

	public String getCustomCatalog() {
		return customCatalog;
	}

	public void setCustomCatalog(String customCatalog) {
		this.customCatalog = customCatalog;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public int getAreatype() {
		return areatype;
	}

	public void setAreatype(int areatype) {
		this.areatype = areatype;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getDownenable() {
		return downenable;
	}

	public void setDownenable(int downenable) {
		this.downenable = downenable;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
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

	public int getAltertype() {
		return altertype;
	}

	public void setAltertype(int altertype) {
		this.altertype = altertype;
	}

	public StandardBook() {

	}

	/**
	 * The parameter order differs from the assignment order below, but each parameter is assigned
	 * to its own field.
	 */
	public StandardBook(int id, String text, String catalogId, String version,
			int areatype, int areaId, int downenable, String size,
			String alterver, int type, int altertype, String path, String date,
			String customCatalog, String grandId) {
		super();
		this.id = id;
		this.text = text;
		this.grandId = grandId;
		this.catalogId = catalogId;
		this.version = version;
		this.areatype = areatype;
		this.areaId = areaId;
		this.downenable = downenable;
		this.size = size;
		this.alterver = alterver;
		this.type = type;
		this.altertype = altertype;
		this.path = path;
		this.date = date;
		this.customCatalog = customCatalog;
	}
}
