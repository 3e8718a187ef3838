package qualador.crowdsource.model;

import qualador.crowdsource.vendermodel.VenderSettlementInvoice;

import java.util.Comparator;

/**
 * Newest bill first: descending settlementInvoiceCreatedDt (the settle time the list shows; the
 * "yyyy-MM-dd HH:mm:ss" text sorts as the time does). Bills without that date go last.
 */
public class VenderSettlementInvoiceComparator implements Comparator<VenderSettlementInvoice> {

    @Override
    public int compare(VenderSettlementInvoice lhs, VenderSettlementInvoice rhs) {
        String left = lhs.getSettlementInvoiceCreatedDt();
        String right = rhs.getSettlementInvoiceCreatedDt();
        if (left == null || right == null) {
            // A null left date gives 1 and a null right date gives -1, so the dated bill sorts
            // first; two nulls are equal.
            return left == null ? (right == null ? 0 : 1) : -1;
        }
        // The operands are swapped for descending order. Comparing text matches comparing times
        // only while every date has the same fixed-width format.
        return right.compareTo(left);
    }
}
