package qualador.crowdsource.dialog;

/**
 * 轮子监听器
 */
public interface OnWheelSelectedListener {

	/**
	 * 选取指定的值
	 * @param index 获取选中值
	 */
	void onValueSelected(int index);
	
}
