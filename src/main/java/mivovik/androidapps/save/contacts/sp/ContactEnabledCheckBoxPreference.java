/*
 * A checkbox preference that turns the incoming-call receiver on or off after each click, to match
 * the new checked state.
 */
package mivovik.androidapps.save.contacts.sp;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

public class ContactEnabledCheckBoxPreference extends CheckBoxPreference
{

	private Context context;

	public ContactEnabledCheckBoxPreference(Context c, AttributeSet attrs, int defStyle)
	{
		super(c, attrs, defStyle);
		context = c;
	}

	public ContactEnabledCheckBoxPreference(Context c, AttributeSet attrs)
	{
		super(c, attrs);
		context = c;
	}

	public ContactEnabledCheckBoxPreference(Context c)
	{
		super(c);
		context = c;
	}

	@Override
	protected void onClick()
	{
		// Runs first, so isChecked already returns the toggled value.
		super.onClick();
		ContactSavingUtils.enableContactSaving(context, isChecked());
	}
}
