/*
 * A switch preference that keeps the incoming-call receiver's enabled state in step with the
 * switch, both on clicks and on changes sent through the change listener.
 */
package mivovik.androidapps.save.contacts.sp;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;

import mivovik.androidapps.save.contacts.utils.ContactSavingUtils;

public class ContactEnabledSwitchPreference extends SwitchPreference
{

	private Context context;

	public ContactEnabledSwitchPreference(Context c, AttributeSet attrs, int defStyle)
	{
		super(c, attrs, defStyle);
		context = c;
	}

	public ContactEnabledSwitchPreference(Context c, AttributeSet attrs)
	{
		super(c, attrs);
		context = c;
	}

	public ContactEnabledSwitchPreference(Context c)
	{
		super(c);
		context = c;
	}

	@Override
	protected void onClick()
	{
		super.onClick();
		ContactSavingUtils.enableContactSaving(context, isChecked());
	}

	/**
	 * Treats only the text "true", in any case, as on; any other value disables the receiver. The
	 * value is then passed on as a string.
	 */
	@Override
	protected boolean callChangeListener(Object newValue)
	{
		boolean value = false;
		if (newValue.toString().equalsIgnoreCase("true"))
		{
			value = true;
		}

		ContactSavingUtils.enableContactSaving(context, value);
		return super.callChangeListener(newValue.toString());
	}

}
