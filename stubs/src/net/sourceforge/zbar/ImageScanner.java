// Stand-in for ZBar's net.sourceforge.zbar.ImageScanner without the native library: scanImage hands a
// Y800 frame to ZXing core (MultiFormatReader, TRY_HARDER, the 1D formats and QR Code) as it is and,
// if nothing is found, turned by 90 degrees (ZBar reads bars in both directions). setConfig is accepted
// and has no effect: ZXing has no density setting (it picks its own rows).
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ImageScanner {
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet();

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.RSS_14,
				BarcodeFormat.RSS_EXPANDED, BarcodeFormat.QR_CODE));
		reader.setHints(hints);
	}

	public void setConfig(int symbol, int config, int value) {
	}

	/** Scans the image and returns how many symbols were found; getResults() then holds them. */
	public int scanImage(Image image) {
		if (!"Y800".equals(image.getFormat()) && !"GREY".equals(image.getFormat()))
			throw new UnsupportedOperationException("stand-in scans Y800 images only, not " + image.getFormat());
		results = new SymbolSet();
		int w = image.getWidth();
		int h = image.getHeight();
		byte[] y = image.getData();
		Result result = decode(new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false));
		if (result == null) {
			byte[] turned = new byte[w * h];
			for (int row = 0; row < h; row++)
				for (int col = 0; col < w; col++)
					turned[col * h + (h - 1 - row)] = y[row * w + col];
			result = decode(new PlanarYUVLuminanceSource(turned, h, w, 0, 0, h, w, false));
		}
		// At most one symbol is kept, unlike ZBar, which reports every symbol it finds in the
		// image.
		if (result != null)
			results.put(new Symbol(result.getText()));
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	private Result decode(LuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (NotFoundException e) {
			return null;
		} finally {
			reader.reset();
		}
	}
}
