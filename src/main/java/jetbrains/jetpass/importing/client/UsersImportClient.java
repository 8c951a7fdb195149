/*
 * Posts a user bundle to the users path under a root resource and reads back an import report. The
 * media type used for both the request body and the accepted response defaults to JSON.
 */
package jetbrains.jetpass.importing.client;

import com.sun.jersey.api.client.WebResource;

import javax.ws.rs.core.MediaType;

import jetbrains.jetpass.importing.dto.json.ImportReportJSON;
import jetbrains.jetpass.importing.dto.json.UserBundleJSON;

public class UsersImportClient {
    private WebResource resource;
    private final MediaType mediaType;

    public UsersImportClient(WebResource rootResource) {
        this(rootResource, MediaType.APPLICATION_JSON_TYPE);
    }

    /**
     * The one media type is used both for the request body and for the Accept header.
     */
    public UsersImportClient(WebResource rootResource, MediaType mediaType) {
        this.resource = rootResource.path("users");
        this.mediaType = mediaType;
    }

    public ImportReportJSON post(final UserBundleJSON users) {
        return resource.type(mediaType).accept(mediaType).post(ImportReportJSON.class, users);
    }
}
