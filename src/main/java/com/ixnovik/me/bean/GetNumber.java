package com.ixnovik.me.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone contacts.
 */
public class GetNumber {

	/**
	 * One PhoneInfo per contact number, with the name and the number (digits and '+' only) as
	 * phone and userName. A contact without a number is skipped.
	 */
	public static List<PhoneInfo> getNumber(Context context) {
		List<PhoneInfo> list = new ArrayList<PhoneInfo>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				number = number.replaceAll("[^0-9+]", "");
				if (number.length() == 0) {
					continue;
				}
				PhoneInfo info = new PhoneInfo(3);
				info.setName(cursor.getString(0));
				info.setPhone(number);
				info.setUserName(number);
				list.add(info);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
