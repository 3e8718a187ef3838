/*
 * Float rectangle (left, top, width, height) belonging to one ZoomImageView, copyable through
 * clone.
 */
package qualador.crowdsource.ui;

class Bounds implements Cloneable {

	float left;
	float top;
	float width;
	float height;
	final ZoomImageView owner;

	Bounds(ZoomImageView owner) {
		this.owner = owner;
	}

	/**
	 * Shallow copy: the four floats are duplicated, while the owner reference is shared.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		return "[left:" + this.left + " top:" + this.top + " width:"
				+ this.width + " height:" + this.height + "]";
	}

}
