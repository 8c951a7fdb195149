/*
 * Issues numbered tickets from in-memory maps: POST ticket checks login details for a
 * ticket-granting ticket, POST ticket/{it} gives a service ticket for it, and serviceValidate
 * consumes that ticket once.
 */
package standin;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import standin.AccountsServer.Answer;
import standin.AccountsServer.Request;

/**
 * STAND-IN of the accounts server's CAS calls under cas/, for tests only: a ticket-granting ticket
 * for login details with a plain password, service tickets from it, and CAS 2.0 serviceValidate.
 * A service ticket is good once, for its own service.
 */
class Cas {
    private final AccountsServer server;
    /** ticket-granting ticket -> user id */
    private final Map<String, String> grantingTickets = new HashMap<>();
    /** service ticket -> {user id, service} */
    private final Map<String, String[]> serviceTickets = new HashMap<>();
    private int issued;

    Cas(AccountsServer server) {
        this.server = server;
    }

    Answer answer(Request request) {
        String call = String.join("/", request.path.subList(1, request.path.size()));
        String service = request.param("service");
        if ("ticket".equals(call) && request.is("POST")) {
            ObjectNode details = server.loginDetails(request.param("username"), request.param("password"));
            if (details == null) {
                return Answer.text(401, "Wrong username or password");
            }
            String ticket = "TGT-" + (++issued);
            grantingTickets.put(ticket, details.path("user").asText());
            Answer created = Answer.text(201, ticket);
            created.headers.put("Location", server.getBaseUrl() + "rest/cas/ticket/" + ticket + "?service="
                    + URLEncoder.encode(service == null ? "" : service, StandardCharsets.UTF_8));
            return created;
        }
        if (call.startsWith("ticket/") && request.is("POST")) {
            String user = grantingTickets.get(request.path.get(2));
            if (user == null) {
                return Answer.text(404, "Unknown ticket-granting ticket");
            }
            String ticket = "ST-" + (++issued);
            serviceTickets.put(ticket, new String[]{user, service});
            return Answer.text(200, ticket);
        }
        if ("serviceValidate".equals(call) && request.is("GET")) {
            String[] granted = serviceTickets.remove(request.param("ticket"));
            // A wrong service or a missing ticket answers INVALID_TICKET here, whereas CAS 2.0
            // names INVALID_SERVICE and INVALID_REQUEST for those cases.
            if (granted == null || !granted[1].equals(service)) {
                return xml("<cas:authenticationFailure code=\"INVALID_TICKET\">Ticket "
                        + escape(request.param("ticket")) + " not recognized</cas:authenticationFailure>");
            }
            return xml("<cas:authenticationSuccess><cas:user>" + escape(granted[0]) + "</cas:user></cas:authenticationSuccess>");
        }
        return Answer.notFound();
    }

    private static Answer xml(String content) {
        return new Answer(200, "text/xml; charset=utf-8",
                "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + content + "</cas:serviceResponse>");
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
