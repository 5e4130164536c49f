package com.galtefen.axvdocsearch.extensions.interfaces;

import com.galtefen.vdp.ui.framework.template.TemplateWriter;

/**
 * <p><b>Interface permettant de customiser la création de composant custom.</b></p>
 */

public interface IResourceSearchExtension4 extends
		IResourceSearchExtension2 {

	/**
	 * On récupère le template String à utiliser pour le widget.
	 * 
	 * ex : return "/template.xml";
	 * 
	 * @return
	 */
	public String getCustomFormTemplate();
	
	/**
	 * On choisi ce qui va être affiché dans un custom composant.
	 * 
	 * @param keyCustomForm
	 * @param ttw
	 */
	public void customRender(String keyCustomForm, TemplateWriter ttw);
	
}
