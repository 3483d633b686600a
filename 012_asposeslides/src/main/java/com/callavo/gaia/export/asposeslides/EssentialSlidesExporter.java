/*
 * Gives the base exporter the identity and license details of one PowerPoint exporter. The
 * constructor looks up a localized name and description through I18n, using keys held in
 * resourceKeys, and records the description against the extension list in a map shared by the
 * class. getOutputFileType builds its FileType from that map. The icon is loaded once and cached,
 * and the license state comes from LicenseProvider.essentialLicenseState.
 */
package com.callavo.gaia.export.asposeslides;

import com.callavo.chaos.internationalization.I18n;
import com.callavo.gaia.export.FileType;
import com.callavo.gaia.export.IExporter;
import com.callavo.gaia.export.IFileType;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * PowerPoint exporter whose license state is the essential license state.
 */
public class EssentialSlidesExporter extends AbstractLicensedExporter {
    private final transient String localizedName;
    private static Icon icon;
    private final static String[] extensions;
    private final transient String localizedDescription;
    /**
     * Every instance of this class shares this map; each constructor call puts its own
     * description, so a repeated description replaces the earlier entry instead of adding a new
     * one.
     */
    private final static Map<String, List<String>> extensionMap= new HashMap<>();
    private final transient LicenseProvider licensing;
    /**
     * Index order matters: 0 is the icon key, 1 the id, 2 the description key and 3 the name key,
     * as the methods below read them.
     */
    private final static String[] resourceKeys = new String[]{
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars("")),
            unmaskString(unmaskChars(""))};
    public static boolean toggleFlag;
    static {
        extensions = new String[]{unmaskString(unmaskChars(""))};
    }

    /**
     * Changes a one-character input only, by XOR-ing its char with 87; empty and longer inputs
     * come back unchanged. A single char therefore ends up XOR-ed with 87 here and with 125 in
     * unmaskString.
     */
    private static char[] unmaskChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length<2){
            if (chars.length==0) return chars;
            chars[0]^=87;
            return chars;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index modulo 5; for example, index 7 gives 7 %
     * 5 = 2, so key 106. The result is interned, so equal keys share one String.
     */
    private static String unmaskString(char[] chars){
        for (int i = 0; i < chars.length; i++)
            chars[i] ^= (i % 5) == 0 ? 125 : (i % 5) == 1 ? 113 : (i % 5) == 2 ? 106 : (i % 5) == 3 ? 119 : 87;
        return new String(chars).intern();
    }

    public EssentialSlidesExporter(I18n i18n, LicenseProvider license) {
	super(i18n);
	boolean toggle = toggleFlag;
	this.licensing = license;
	this.localizedName = i18n.getLocalizedText(resourceKeys[3]);
	this.localizedDescription = i18n.getLocalizedText(resourceKeys[2]);
	extensionMap.put(this.localizedDescription, Arrays.asList(extensions));
	if (toggle) IconLoader.counter++;
    }

    @Override
    public final Icon getIcon() {
	// Loaded on the first call and kept in a static field, so every instance reuses the same Icon.
	if (null == icon)
	    icon = IconLoader.loadIcon(resourceKeys[0]);
	return icon;
    }

    @Override
    public final String getId() {
	return resourceKeys[1];
    }

    @Override
    public final String getName() {
	return this.localizedName;
    }

    @Override
    public final IFileType getOutputFileType() {
	// Builds a new FileType on each call from this instance's description and the shared extension
	// map.
	return new FileType(Arrays.asList(new String[] { this.localizedDescription }), extensionMap);
    }

	public final IExporter.LicenseState getLicenseState() {
		return this.licensing.essentialLicenseState();
	}

}
