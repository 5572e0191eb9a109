/*
 * Plain holder for one video-mark row: its id, file name and marked flag.
 */
package app.db;

public class VideoMark 
{
	private int id;
	private String filename;
	/**
	 * VideoMarkStore sets this true for any row it finds, since the table has no marked column.
	 */
	private boolean marked;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public boolean isMarked() {
		return marked;
	}
	public void setMarked(boolean marked) {
		this.marked = marked;
	}
}
