/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package the.samobapps.android.civilgatediscussroom;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "the.samobapps.android.civilgatediscussroom.permission.C2D_MESSAGE";
	}
}
