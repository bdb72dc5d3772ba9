package com.velvonex.sds.analysis;

import com.velvonex.sds.global.IAlgorithm;
import com.velvonex.sds.global.ISNPCaller;
import com.velvonex.sds.global.ISNPNTCFinder;
import com.velvonex.sds.global.ISNPPrefilter;
import com.velvonex.sds.global.JarClassLoader;
import com.velvonex.sds.jazz.AutoSNPCaller;
import com.velvonex.sds.jazz.JakeClusterAlgorithm;
import com.velvonex.sds.jazz.SNPPrefilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * If the default implementations of the SNP algorithm suite (prefilter,
 * NTC finder, and SNP caller) are not sufficient, a developer may choose to
 * implement a different algorithm. The
 * SNPModuleLoader class is used to specify the names of the class implementing
 * each algorithm and - optionally - the JAR file containing the class. This information is specified in an external configuration file.
 * If a class is not specified for a given algorithm, the default implementation
 * of that algorithm will be used. That is, if a developer overrides the SNP
 * prefilter algorithm but does not specify the classname for the SNP NTC finder,
 * then the default SNP NTC finder will be used.
 * The example shown below specifies new implementations of NTC finder and SNP caller,
 * but uses the default prefilter.
 * <br>
 * The external configuration file - by default, SDSAutoSNPConfig.txt -
 * should have the following format:
 * <br>
 * [NTC FINDER]<br>
 * jarpath = SNPFindersAndCallers.jar<br>
 * class = com.velvonex.sds.jazz.JakeClusterAlgorithm<br>
 * error_allowance = 0.05<br>
 * <br>
 * [SNP CALLER]<br>
 * jarpath = SNPFindersAndCallers.jar<br>
 * class = com.velvonex.sds.jazz.AutoSNPCaller<br>
 * <br>
 * Sections are separated by the characters [ and ]
 * <br>
 * Under the section heading, algorithm implementation
 * parameters are specified in the form &lt;param&gt; = &lt;value&gt;.
 * <br>
 * jarpath and class are recognized as keywords; the
 * rest are left to the discretion of the algorithm implementer.
 * <br>
 * When the configuration file is loaded, SNPModuleLoader tries to create instances of each class.
 * If the creation fails, then the default implementation of that algorithm class is used instead.
 * @see com.velvonex.sds.jazz.SNPPrefilter
 * @see com.velvonex.sds.jazz.JakeClusterAlgorithm
 * @see com.velvonex.sds.jazz.AutoSNPCaller
 */

public class SNPModuleLoader
{
    /**
     * Stored as an int because it is passed to String.indexOf(int) when stripping comments.
     */
    public static final int COMMENT_CHAR = (int)'#';
    public static final String CONFIG_FILENAME = "SDSAutoSNPConfig.txt";
    public static final String SECTION_NAME_PREFILTER = "[PREFILTER]";
    public static final String SECTION_NAME_NTCFINDER = "[NTC FINDER]";
    public static final String SECTION_NAME_SNPCALLER = "[SNP CALLER]";
    public static final String JARPATH = "jarpath";
    public static final String CLASSNAME = "class";

    /**
     * Relative path, so it resolves against the working directory unless setConfigFile is called
     * first.
     */
    private static File mConfigFile = new File(CONFIG_FILENAME);
    private static ISNPPrefilter mPrefilter = null;
    private static ISNPNTCFinder mNTCFinder = null;
    private static ISNPCaller mSNPCaller = null;

    static {
        try {
            mPrefilter = new SNPPrefilter();
        }
        catch (UnsatisfiedLinkError ex)
        {
            System.err.println("Could not load default SNP prefilter");
        }
        try {
            mNTCFinder = new JakeClusterAlgorithm();
        }
        catch (UnsatisfiedLinkError ex)
        {
            System.err.println("Could not load default SNP NTC finder");
        }
        try {
            mSNPCaller = new AutoSNPCaller();
        }
        catch (UnsatisfiedLinkError ex)
        {
            System.err.println("Could not load default SNP caller");
        }
    }
    /**
     * Returns an instance of the class specified in the configuration file for SNP prefiltering.
     */
    static public ISNPPrefilter getPrefilter()
    {
        // May be null when the default failed to load and no config section replaced it; the same
        // holds for the other two getters.
        return mPrefilter;
    }
    /**
     * Returns an instance of the class specified in the configuration file for identifying NTC samples in SNP analysis.
     */
    static public ISNPNTCFinder getNTCFinder()
    {
        return mNTCFinder;
    }
    /**
     * Returns an instance of the class specified in the configuration file for genotyping in SNP analysis.
     */
    static public ISNPCaller getSNPCaller()
    {
        return mSNPCaller;
    }
    /**
     * The path to the configuration file is set to f.
     */
    static public void setConfigFile(File f)
    {
        // Takes effect only on the next loadConfigFile() call; slots loaded earlier are not reset.
        mConfigFile = f;
    }
    /**
     * If the configuration file does not exist or a section cannot be loaded,
     * instances of the default SNP algorithm implementations (SNPPrefilter,
     * JakeClusterAlgorithm, AutoSNPCaller) will be used.
     */
    static public void loadConfigFile()
    {
        // The false result only covers a null or missing file or a FileNotFoundException, so "not
        // found" is the one case reported here.
        if (!loadConfigFile(mConfigFile))
            System.err.println("SNPModuleLoader: algorithm settings file (" + mConfigFile.toString() + ") not found, using default (Jazz).");
    }
    static public void processSection(Hashtable properties)
    {
        // Must match the literal key that loadConfigFile stores. Parameter names are trimmed, so
        // no config key can collide with this padded one.
        final String KEY_SECTION = "     section     "; //the section is stashed under this key
        String sectionName = (String)properties.get(KEY_SECTION);
        String className = (String)(properties.get(CLASSNAME));
        String jarpath = (String)(properties.get(JARPATH));

        // This is logged before the null check, so the flush made at the first section heading
        // prints "Processing: null".
        System.err.println("Processing: " + sectionName + " - class: " + className + ", JAR: " + jarpath);
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        // This returns without clearing, so parameter lines placed before the first section
        // heading carry over into the first section's parameters.
        if (sectionName == null)
            return; //nothing to process
        // With no class, the table is cleared and the slot keeps its current (default or
        // previously loaded) instance.
        if (className == null)
        {
            System.err.println("Could not load section " + sectionName + " because no classname was specified.");
            properties.clear();
            return;
        }
        if (jarpath != null)
        {
            try
            {
                cl = new JarClassLoader(jarpath);
            }
            catch (IOException ex)
            {
                System.err.println("Could not load JAR: " + jarpath);
                // If the JAR cannot be opened, the class is still looked up on the system
                // classpath.
                cl = ClassLoader.getSystemClassLoader();
            }
        }
        try
        {
            Class clazz = cl.loadClass(className);
            // Needs an accessible no-argument constructor; otherwise InstantiationException or
            // IllegalAccessException is logged below.
            Object instance = clazz.newInstance(); //load the class and instantiate it
            // The section names below are compared with ==, so the stored value must be the
            // constant object itself, as loadConfigFile stores it. currentAlgo stays null when no
            // name matches or the instance lacks the interface; then no slot changes and no
            // parameters are applied.
            IAlgorithm currentAlgo = null;
            //now connect the newly instantiated algorithm to the correct slot in the analysis pipeline
            if (sectionName == SECTION_NAME_PREFILTER)
            {
                if (instance instanceof ISNPPrefilter)
                {
                    // A slot is replaced only after the interface check passes, so a wrong class
                    // never displaces the working instance.
                    currentAlgo = mPrefilter = (ISNPPrefilter)instance; //update the static reference to the pipeline prefilter
                    System.err.println("Successfully loaded SNP prefilter algorithm: " + currentAlgo.getAlgorithmName());
                }
                else
                {
                    System.err.println("Prefilter class does not implement required ISNPPrefilter interface.");
                }
            }
            else if (sectionName == SECTION_NAME_NTCFINDER)
            {
                if (instance instanceof ISNPNTCFinder)
                {
                    currentAlgo = mNTCFinder = (ISNPNTCFinder)instance; //update the static reference to the pipeline NTC finder
                    System.err.println("Successfully loaded SNP NTC finder algorithm: " + currentAlgo.getAlgorithmName());
                }
                else
                {
                    System.err.println("NTC finder class does not implement required ISNPNTCFilter interface.");
                }
            }
            else if (sectionName == SECTION_NAME_SNPCALLER)
            {
                if (instance instanceof ISNPCaller)
                {
                    currentAlgo = mSNPCaller = (ISNPCaller)instance; //update the static reference to the pipeline SNP caller
                    System.err.println("Successfully loaded SNP caller algorithm: " + currentAlgo.getAlgorithmName());
                }
                else
                {
                    System.err.println("SNP caller class does not implement required ISNPCaller interface.");
                }
            }
            if (currentAlgo != null)
            {
                //the algorithm has been findable within the specified classpath or JAR,
                //so remove classname etc. from the hashtable for concision
                properties.remove(KEY_SECTION);
                // Keys were lower-cased while parsing, so "Class" or "JARPATH" in the file are
                // removed here too and never reach setParameter.
                properties.remove(CLASSNAME);
                properties.remove(JARPATH);
                //and then treat all remaining entries as parameters to the algorithm
                Enumeration keys = properties.keys();
                while (keys.hasMoreElements())
                {
                    String aKey = (String)keys.nextElement();
                    String aValue =(String)properties.get(aKey);
                    // Hashtable enumeration order is unspecified, so parameters do not arrive in
                    // file order. Values are never null, because a key is stored only when the
                    // line has '='.
                    currentAlgo.setParameter(aKey, aValue);
                }
            }
        }
        catch (UnsatisfiedLinkError ex)
        {
            System.err.println("Could not load class " + className + " because a DLL was not found");
        }
        catch (NoClassDefFoundError ex)
        {
            System.err.println("Could not load class " + className + " because it needs a class that's not available.");
        }
        catch (ClassNotFoundException ex)
        {
            System.err.println("Class " + className + " not found in classpath or JAR");
        }
        catch (InstantiationException ex)
        {
            System.err.println("Instantiation exception loading class " + className);
        }
        catch (IllegalAccessException ex)
        {
            System.err.println("Illegal access exception loading class " + className);
        }
        // The table is emptied after every caught failure as well. Throwables not caught above
        // propagate and skip this clear.
        properties.clear(); //start from scratch for the next algorithm class
    }

    //parse the config file
    static public boolean loadConfigFile(File f)
    {
        // Returns false for a null or missing file, so the caller can report it and keep the
        // defaults.
        if (f == null)
        {
            return false;
        }
        if (!f.exists())
        {
            return false;
        }
        try
        {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            boolean succeeded = false;
            try
            {
                String line = "";
                Hashtable currentProperties = new Hashtable();
                while ((line = br.readLine()) != null)
                {
                    // A '#' anywhere ends the line, including inside a quoted value.
                    int commentCharIndex = line.indexOf(COMMENT_CHAR);
                    if (commentCharIndex >= 0)
                    {
                        line = line.substring(0, commentCharIndex);
                    }
                    // Whitespace-only lines pass this test; they hold no '=' and are dropped in
                    // the parameter branch.
                    if (line.length() > 0)
                    {
                        // Headings are matched anywhere in the line, case-sensitively and with
                        // exact inner spacing.
                        if (line.indexOf(SECTION_NAME_PREFILTER) >=0)
                        {
                            //we've reached a new section, so process the info already loaded
                            processSection(currentProperties);
                            currentProperties.put("     section     ", SECTION_NAME_PREFILTER);
                        }
                        else if (line.indexOf(SECTION_NAME_NTCFINDER) >=0)
                        {
                            processSection(currentProperties);
                            currentProperties.put("     section     ", SECTION_NAME_NTCFINDER);
                        }
                        else if (line.indexOf(SECTION_NAME_SNPCALLER) >=0)
                        {
                            processSection(currentProperties);
                            currentProperties.put("     section     ", SECTION_NAME_SNPCALLER);
                        }
                        else
                        {
                            //assume parameter
                            String param = extractParamName(line);
                            String value = extractValueName(line);
                            // Lines without '=' are ignored. Keys are lower-cased and values kept
                            // as written; a repeated key keeps the last value.
                            if (param != null)
                                currentProperties.put(param.toLowerCase(), value);
                        }
                    }
                }
                // Flushes the last section, which has no following heading to trigger it.
                processSection(currentProperties);

                succeeded = true;
            }
            catch (IOException ex)
            {
                //a read error keeps whatever sections were already processed
                succeeded = true;
            }
            finally
            {
                try
                {
                    br.close();
                }
                catch (IOException e)
                {
                }
                // fr is closed separately too, so it is released even if br.close() fails.
                try
                {
                    fr.close();
                }
                catch (IOException e)
                {
                }
            }
            return succeeded;
        }
        catch (FileNotFoundException ex)
        {
            // exists() can be true and opening still fail, for example when the path is a
            // directory.
            return false;
        }
    } // loadConfigFile()

    //looks through a line as read from the _txt file
    //tries to extract a parameter name
    private static String extractParamName(String s)
    {
        // Splits at the first '=', so "a = b = c" gives name "a".
        int equalsPos = s.indexOf('=');
        if (equalsPos < 0)
            return null;
        s = s.substring(0, equalsPos);
        return s.trim();
    }
    //looks through a line as read from the _txt file
    //tries to extract a value (the right side of the equals sign)
    private static String extractValueName(String s)
    {
        int equalsPos = s.indexOf('=');
        if (equalsPos < 0)
            return null;
        // Everything after the first '=' is the value. "x = "a b" " gives a b, keeping inner
        // spaces. "x = 0.05 " gives 0.05. With one quote or none the text is just trimmed, and "x
        // =" gives an empty string.
        s = s.substring(equalsPos + 1, s.length());
        int indexOfFirstQuote = s.indexOf('"');
        int indexOfLastQuote = s.lastIndexOf('"');
        // Text outside the outermost quotes is dropped: "x = ab "c" d" gives c.
        if (indexOfFirstQuote < indexOfLastQuote)
            s = s.substring(indexOfFirstQuote + 1, indexOfLastQuote);
        else
            s = s.trim();
        return s;
    }
}
