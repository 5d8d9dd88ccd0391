package mivovik.androidapps.save.contacts.sp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import mivovik.androidapps.save.contacts.views.R;

import java.util.Arrays;
import java.util.List;

/**
 * The runtime permissions the app needs. The states and the names come in the order of
 * permissions, so index i of each speaks of the same permission.
 */
public class PermissionsHelper
{

	public static final List<String> permissions = Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
			Manifest.permission.READ_CONTACTS);

	public static boolean[] getPermissionsState(Context context)
	{
		boolean[] states = new boolean[permissions.size()];
		for (int i = 0; i < states.length; i++)
		{
			states[i] = ContextCompat.checkSelfPermission(context, permissions.get(i)) == PackageManager.PERMISSION_GRANTED;
		}
		return states;
	}

	public static String[] getPermissionNames(Context context)
	{
		return context.getResources().getStringArray(R.array.permission_names);
	}

	/**
	 * Unwraps ContextWrappers until it reaches an Activity. Returns null when there is none.
	 */
	public static Activity scanForActivity(Context context)
	{
		if (context instanceof Activity)
		{
			return (Activity) context;
		}
		if (context instanceof ContextWrapper)
		{
			return scanForActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}
}
