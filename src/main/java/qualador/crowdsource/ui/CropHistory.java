/*
 * Keeps start and end positions with their Bounds for a ZoomImageView; saveStart or saveEnd copies
 * one pair into current and currentBounds.
 */
package qualador.crowdsource.ui;

class CropHistory {

	float startX;
	float endX;
	float current;
	Bounds startBounds, endBounds, currentBounds;
	final ZoomImageView owner;

	CropHistory(ZoomImageView owner) {
		this.owner = owner;
	}

	void saveStart() {
		this.current = this.startX;
		// If the clone fails, the error is only printed: current is already updated but
		// currentBounds stays unchanged.
		try {
			this.currentBounds = (Bounds) this.startBounds.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	void saveEnd() {
		this.current = this.endX;
		try {
			this.currentBounds = (Bounds) this.endBounds.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

}
