package qualador.crowdsource.activity.deliverymanager;

/**
 * 拣货请求返回后关闭加载对话框的事件
 */
public class FinishDialogEvent {
}
