/*
 * Holds int constants that identify string resources, one per name, with no behavior. As
 * compile-time constants, their values are copied into reading classes when those classes compile.
 * All values are distinct.
 */
package android.support.v7.a;

/**
 * String resource ids.
 */
public final class Strings {
	public static final int abc_action_bar_home_description = 2131165184;
	public static final int abc_action_bar_up_description = 2131165185;
	public static final int abc_action_menu_overflow_description = 2131165186;
	public static final int abc_action_mode_done = 2131165187;
	public static final int abc_activity_chooser_view_see_all = 2131165188;
	public static final int abc_activitychooserview_choose_application = 2131165189;

	/**
	 * Declared out of numeric order: abc_search_hint is 2131165205, while its neighbours run from
	 * 2131165190 to 2131165196. Callers use the name, so the field order has no effect.
	 */
	public static final int abc_search_hint = 2131165205;
	public static final int abc_searchview_description_clear = 2131165190;
	public static final int abc_searchview_description_query = 2131165191;
	public static final int abc_searchview_description_search = 2131165192;
	public static final int abc_searchview_description_submit = 2131165193;
	public static final int abc_searchview_description_voice = 2131165194;
	public static final int abc_shareactionprovider_share_with = 2131165195;
	public static final int abc_shareactionprovider_share_with_application = 2131165196;
	public static final int abc_toolbar_collapse_description = 2131165206;

	/**
	 * The two format entries are listed in descending order, 2131165204 before 2131165203.
	 */
	public static final int abc_action_bar_home_subtitle_description_format = 2131165204;
	public static final int abc_action_bar_home_description_format = 2131165203;
}
