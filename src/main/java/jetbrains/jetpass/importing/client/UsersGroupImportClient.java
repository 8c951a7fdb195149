/*
 * Posts a group bundle as JSON to the groups path under the given root resource and returns the
 * server's import report.
 */
package jetbrains.jetpass.importing.client;

import com.sun.jersey.api.client.WebResource;

import jetbrains.jetpass.importing.dto.json.ImportReportJSON;
import jetbrains.jetpass.importing.dto.json.UserGroupBundleJSON;

public class UsersGroupImportClient {
    private WebResource resource;

    public UsersGroupImportClient(WebResource rootResource) {
        this.resource = rootResource.path("groups");
    }

    public ImportReportJSON post(final UserGroupBundleJSON groups) {
        // Both the request and response media types are fixed to application/json.
        return resource.type("application/json").accept("application/json").post(ImportReportJSON.class, groups);
    }
}
