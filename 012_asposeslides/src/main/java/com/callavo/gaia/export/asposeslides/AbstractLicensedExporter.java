package com.callavo.gaia.export.asposeslides;

import com.callavo.chaos.internationalization.I18n;

/**
 * Base of the slides exporter of the lowest licence tier.
 */
public abstract class AbstractLicensedExporter extends AbstractAsposeSlidesExporter {

	protected AbstractLicensedExporter(I18n i18n) {
		super(i18n);
	}
}
