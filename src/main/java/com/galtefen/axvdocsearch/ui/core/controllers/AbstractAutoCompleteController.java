package com.galtefen.axvdocsearch.ui.core.controllers;

import com.galtefen.axvdocsearch.core.beans.Search;
import com.galtefen.axvdocsearch.helpers.core.XMLHelper;
import com.galtefen.vdoc.sdk.controllers.BaseController;
import com.galtefen.vdoc.sdk.interfaces.runtime.IExecutionContext;
import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.IOException;

@SuppressWarnings("serial")
public abstract class AbstractAutoCompleteController extends BaseController {

    protected static final Logger log = Logger.getLogger(AbstractAutoCompleteController.class);

    /**
     * Compared with <=, so the number of labels can reach this value plus one.
     */
    protected static final int MAX_AUTOCOMPLETE_TERMS_COUNT = 10;

    protected String filterValue = "";

    protected String searchName = "";

    protected String customTagName = "";

    /**
     * parseRequestInformations = permet de récupérer les informations transmise
     * par la request lors d'une modification h la volet sur l'input de
     * l'autoComplete.
     * 
     * @param request
     * @throws IOException
     *             exception
     */
    public void parseRequest(IExecutionContext.IRequest request) throws IOException {
        try {
            // Any failure is logged and swallowed, leaving the fields with whatever values were
            // read before it.
            filterValue = request.getParameter("filterValue");
            searchName = request.getParameter("searchName");
            customTagName = request.getParameter("customTagName");
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Cette méthode est appelé lors d'une saisie dans l'input de l'auto
     * Complete. Elle construit la réponse JSON, à renvoyer pour généré le bloc
     * de complétion html
     * 
     * @param ec
     * @return IExecutionContext
     * @throws IOException
     */
    public IExecutionContext doProcess(IExecutionContext ec) throws IOException {
        try {

            // The term arrives as "term" here but as "filterValue" in parseRequest.
            filterValue = ec.getRequest().getParameter("term");
            searchName = ec.getRequest().getParameter("searchName");
            customTagName = ec.getRequest().getParameter("customTagName");

            // A null or empty term writes nothing to the response, though the context is still
            // returned.
            if ((filterValue != null) && (!"".equals(filterValue))) {

                Search search = XMLHelper.loadSearch(searchName);

                String toBeReturnedString = buildJSONResponse(search);

                // Bytes are written as UTF-8, so the client must decode the JSON as UTF-8.
                ec.getResponse().getOutputStream().write(toBeReturnedString.getBytes("UTF-8"));

                ec.getResponse().getOutputStream().flush();

                ec.getResponse().getOutputStream().close();
            }

        } catch (Exception e) {
            log.error(e);
        }

        return ec;
    }

    public abstract String buildJSONResponse(Search search) throws Exception;

    /**
     * 
     * @param htmlString
     * @param termValue
     * @return
     */
    protected String addBold(String htmlString, String termValue) {
        // On failure, such as a null argument, the empty string is returned instead of the input.
        String toReturn = "";
        try {
            // Remplacement littéral : le terme saisi n'est pas une expression régulière
            toReturn = htmlString.replace(termValue, "<b><u>" + termValue + "</u></b>");
        } catch (Exception e) {
            log.error(e);
        }
        return toReturn;
    }
}
