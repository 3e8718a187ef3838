package qualador.crowdsource.model;

import qualador.crowdsource.vendermodel.VenderSettlementItem;

import java.util.Comparator;

/**
 * Newest item first: descending venderOrderCompleteDt (the completed time the list shows; the
 * "yyyy-MM-dd HH:mm:ss" text sorts as the time does). Items without that date go last.
 */
public class VenderSettlementItemComparator implements Comparator<VenderSettlementItem> {

    @Override
    public int compare(VenderSettlementItem lhs, VenderSettlementItem rhs) {
        String left = lhs.getVenderOrderCompleteDt();
        String right = rhs.getVenderOrderCompleteDt();
        if (left == null || right == null) {
            // A null on either side puts that item after the dated one; two nulls are equal.
            return left == null ? (right == null ? 0 : 1) : -1;
        }
        // The operands are swapped so the newest comes first; this holds only for fixed-width
        // dates.
        return right.compareTo(left);
    }
}
