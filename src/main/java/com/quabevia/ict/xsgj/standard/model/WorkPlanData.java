package com.quabevia.ict.xsgj.standard.model;

/**
 * One work log as the work-log query lists it.
 */
public class WorkPlanData {
	private String id, title, content, upload_man, upload_time;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUpload_man() { return upload_man; }
	public void setUpload_man(String upload_man) { this.upload_man = upload_man; }
	public String getUpload_time() { return upload_time; }
	public void setUpload_time(String upload_time) { this.upload_time = upload_time; }
}
