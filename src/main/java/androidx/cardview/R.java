package androidx.cardview;

public final class R {

	private R() {
	}

	public static final class attr {

		/**
		 * <p>
		 * May be a color, or reference to a color resource.
		 */
		public static final int cardBackgroundColor = 2130968715;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int cardCornerRadius = 2130968716;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int cardElevation = 2130968717;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int cardMaxElevation = 2130968719;
		/**
		 * <p>
		 * May be a boolean value, such as "<code>true</code>" or
		 * "<code>false</code>".
		 */
		public static final int cardPreventCornerOverlap = 2130968720;
		/**
		 * <p>
		 * May be a boolean value, such as "<code>true</code>" or
		 * "<code>false</code>".
		 */
		public static final int cardUseCompatPadding = 2130968721;
		/**
		 * <p>
		 * Reference to a style resource.
		 * 
		 * <p>
		 * Must be a resource reference to a style resource attribute (ie
		 * "@style/<i>style_name</i>" format).
		 */
		public static final int cardViewStyle = 2130968722;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int contentPadding = 2130968845;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int contentPaddingBottom = 2130968846;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int contentPaddingLeft = 2130968848;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int contentPaddingRight = 2130968849;
		/**
		 * <p>
		 * This may be a reference to a resource (in the form
		 * "@[package:]type:name") or theme attribute (in the form
		 * "?[package:][type:]name") containing a value of this type.
		 */
		public static final int contentPaddingTop = 2130968851;

		private attr() {
		}
	}

	public static final class color {

		public static final int cardview_dark_background = 2131099696;
		public static final int cardview_light_background = 2131099697;
		public static final int cardview_shadow_end_color = 2131099698;
		public static final int cardview_shadow_start_color = 2131099699;

		private color() {
		}
	}

	public static final class dimen {

		public static final int cardview_compat_inset_shadow = 2131165269;
		public static final int cardview_default_elevation = 2131165270;
		public static final int cardview_default_radius = 2131165271;

		private dimen() {
		}
	}

	public static final class style {

		public static final int Base_CardView = 2131886093;
		public static final int CardView = 2131886308;
		public static final int CardView_Dark = 2131886309;
		public static final int CardView_Light = 2131886310;

		private style() {
		}
	}

	public static final class styleable {

		public static final int[] CardView = { 16843071, 16843072, 2130968715,
				2130968716, 2130968717, 2130968719, 2130968720, 2130968721,
				2130968845, 2130968846, 2130968848, 2130968849, 2130968851 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#minHeight}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 */
		public static final int CardView_android_minHeight = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link android.R.attr#minWidth}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 */
		public static final int CardView_android_minWidth = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#cardBackgroundColor}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref androidx.cardview.R.styleable#CardView_cardBackgroundColor
		 */
		public static final int CardView_cardBackgroundColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#cardCornerRadius}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref androidx.cardview.R.styleable#CardView_cardCornerRadius
		 */
		public static final int CardView_cardCornerRadius = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#cardElevation}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref androidx.cardview.R.styleable#CardView_cardElevation
		 */
		public static final int CardView_cardElevation = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#cardMaxElevation}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref androidx.cardview.R.styleable#CardView_cardMaxElevation
		 */
		public static final int CardView_cardMaxElevation = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref
		 *       androidx.cardview.R.styleable#CardView_cardPreventCornerOverlap
		 */
		public static final int CardView_cardPreventCornerOverlap = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#cardUseCompatPadding}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref
		 *       androidx.cardview.R.styleable#CardView_cardUseCompatPadding
		 */
		public static final int CardView_cardUseCompatPadding = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#contentPadding}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref androidx.cardview.R.styleable#CardView_contentPadding
		 */
		public static final int CardView_contentPadding = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#contentPaddingBottom}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref
		 *       androidx.cardview.R.styleable#CardView_contentPaddingBottom
		 */
		public static final int CardView_contentPaddingBottom = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#contentPaddingLeft}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref
		 *       androidx.cardview.R.styleable#CardView_contentPaddingLeft
		 */
		public static final int CardView_contentPaddingLeft = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#contentPaddingRight}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref
		 *       androidx.cardview.R.styleable#CardView_contentPaddingRight
		 */
		public static final int CardView_contentPaddingRight = 11;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link androidx.cardview.R.attr#contentPaddingTop}
		 * attribute's value can be found in the {@link #CardView}
		 * array.
		 * 
		 * @attr ref androidx.cardview.R.styleable#CardView_contentPaddingTop
		 */
		public static final int CardView_contentPaddingTop = 12;

		private styleable() {
		}
	}
}
