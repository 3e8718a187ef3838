package qualador.crowdsource.activity.deliverymanager;

/**
 * 刷新已发货列表的事件
 */
public class RefreshYFHInvoiceEvent {
}
