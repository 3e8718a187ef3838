/*
 * Carries the number of the chosen existing invoice to whoever receives the event.
 */
package qualador.crowdsource.activity.deliverymanager;

/**
 * 选中已有发货单后，把物品加入该发货单的事件
 */
public class AddCompleteEvent {

    private String invoiceNo;

    public AddCompleteEvent(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }
}
