/*
 * Lists eight button states, with three of them (INQUERY, RECHECK, REVERIFY) each paired with a
 * _DISABLE variant.
 */
package qualador.crowdsource.activity.inquiryprice;

enum InquiryButtonStatus {
    BUTTON_STATUS_NONE,
    BUTTON_STATUS_INQUERY,
    BUTTON_STATUS_INQUERY_DISABLE,
    BUTTON_STATUS_RECHECK,
    BUTTON_STATUS_RECHECK_DISABLE,
    BUTTON_STATUS_REVERIFY,
    BUTTON_STATUS_REVERIFY_DISABLE,
    BUTTON_STATUS_SUBMIT_NEW_ODER
}
