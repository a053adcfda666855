package RENTENO;

/**
 * A sent message: recipient number and name, and the text. The static rectangle is the content
 * area between the header and the footer, which the carousel clips to.
 */
public final class Contact2 {
	/**
	 * Static, so one content rectangle is shared by every message; it is not part of a message.
	 */
	public static int left;
	public static int top;
	public static int width;
	public static int height;

	public String phone;
	public String name;
	public String text;

	public Contact2(String phone, String name, String text) {
		this.phone = phone;
		this.name = name;
		this.text = text;
	}
}
