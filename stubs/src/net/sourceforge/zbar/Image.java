// Stand-in for ZBar's net.sourceforge.zbar.Image: a frame of width x height in a fourcc format; only
// "Y800" (one luminance byte per pixel, row by row - the first width*height bytes of an NV21 camera
// preview frame) is scanned by this stand-in's ImageScanner.
package net.sourceforge.zbar;

public class Image {
	private final int width;
	private final int height;
	private final String format;
	private byte[] data;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	int getWidth() {
		return width;
	}

	int getHeight() {
		return height;
	}

	String getFormat() {
		return format;
	}

	byte[] getData() {
		return data;
	}
}
