package com.velvonex.sds.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Every attribute key and image the main code names resolves on the classpath: the keys read by
 * getAttribute, the *_img keys and the SDSControls menu keys it uses, and the images loaded by path.
 */
public class SDSResourcesTest
{
	static final Pattern KEY = Pattern.compile("getAttribute\\(\\s*\"(\\w+)\"\\s*\\)|(?<!= )\"(\\w+_img)\"");
	static final Pattern CONTROL = Pattern.compile("(ATTR_\\w+)\\s*=\\s*\"(\\w+)\"");
	static final Pattern IMAGE = Pattern.compile("\"/?(com/velvonex/[\\w/]+\\.gif)\"|(?:loadImage|ImageComponent)\\(\"(\\w+\\.gif)\"");

	@Test
	public void everyKeyAndImageTheCodeNamesIsThere() throws Exception
	{
		SDSConstants.setBaseDirectory(Files.createTempDirectory("sds").toString());
		SDSConstants cons = SDSConstants.getInstance();
		List<Path> files;
		try (Stream<Path> s = Files.walk(Paths.get("src/main/java"))) {
			files = s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
		}
		for (Path f : files) {
			String src = Files.readString(f);
			String pkg = Paths.get("src/main/java").relativize(f.getParent()).toString() + "/";
			for (Matcher m = KEY.matcher(src); m.find(); )
				check(cons, m.group(1) != null ? m.group(1) : m.group(2));
			// SDSControls keys count when the code uses the constant beyond its declaration
			for (Matcher m = CONTROL.matcher(src); m.find(); )
				if (Pattern.compile(m.group(1) + "\\b(?!\\s*=)").matcher(src).find())
					check(cons, m.group(2));
			for (Matcher m = IMAGE.matcher(src); m.find(); ) {
				String path = m.group(1) != null ? m.group(1) : pkg + m.group(2);
				assertNotNull(f + ": " + path, ClassLoader.getSystemResource(path));
			}
		}
	}

	static void check(SDSConstants cons, String key)
	{
		String[] value = cons.getAttribute(key, SDSConstants.SEPARATOR);
		assertTrue(key, value.length > 0);
		if (key.endsWith("_img"))
			assertNotNull(key, ClassLoader.getSystemResource(value[0]));
	}
}
