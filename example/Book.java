/** The POJO of the example: class Book is table book, its fields are the columns. */
public class Book {
	private Integer id;
	private String title;
	private Integer pages;
	public Book() {
	}
	public Book(String title, Integer pages) {
		this.title = title;
		this.pages = pages;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getPages() {
		return pages;
	}
	public void setPages(Integer pages) {
		this.pages = pages;
	}
	public String toString() {
		return "Book " + id + " '" + title + "' " + pages + " pages";
	}
}
