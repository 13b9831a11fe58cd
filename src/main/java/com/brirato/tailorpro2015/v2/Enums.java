/*
 * Converts sex values and images between their in-memory forms and the text stored in the XML
 * files.
 */
package com.brirato.tailorpro2015.v2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

class Enums
{
	enum Sex{Male,Female,Null}

	/**
	 * Null maps to an empty string, and SexFromString maps that text and any other unknown text
	 * back to Null.
	 */
	static String SexToString(Sex sex)
	{
		switch(sex)
		{
			case Male: return "Male";
			case Female: return "Female";
			default: return "";
		}
	}

	static Sex SexFromString(String sex)
	{
		switch(sex)
		{
			case "Male": return Sex.Male;
			case "Female": return Sex.Female;
			default: return Sex.Null;
		}
	}

	/**
	 * Encodes the bitmap as PNG bytes in Base64; a null bitmap or any other failure yields an
	 * empty string.
	 */
	static String ImageToString(Bitmap bitmap)
	{
		try
		{
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG,100, byteArrayOutputStream);
			byte[] byteArray=byteArrayOutputStream.toByteArray();

			return Base64.encodeToString(byteArray,Base64.DEFAULT);
		}
		catch(Exception ex)
		{
			return "";
		}
	}

	/**
	 * Returns null when the text cannot be decoded.
	 */
	static Bitmap StringToImage(String image64Encoded)
	{
		try
		{
			byte[] encodeByte= Base64.decode(image64Encoded,Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		}
		catch(Exception ex)
		{
			return null;
		}
	}
}
