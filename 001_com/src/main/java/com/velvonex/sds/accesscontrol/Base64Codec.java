package com.velvonex.sds.accesscontrol;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes and decodes the stored preference values (see Preferences) as Base64 text.
 */
public class Base64Codec
{
	public static String base64Encode(String text)
	{
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String base64Decode(String text)
	{
		return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
