package example;

import jetbrains.jetpass.client.accounts.AccountsClient;
import jetbrains.jetpass.client.accounts.Partial;
import jetbrains.jetpass.rest.dto.UserJSON;

/**
 * The README example: connects as a service, checks its credentials, creates a user and reads it
 * back by name with just the fields asked for.
 *
 * <p>Arguments: base URL, service id, service secret, user name.
 */
public class CreateUserExample {
    public static void main(String[] args) {
        String baseUrl = args.length > 0 ? args[0] : "http://localhost:8080/";
        String serviceId = args.length > 1 ? args[1] : "admin-service";
        String secret = args.length > 2 ? args[2] : "admin-secret";
        String name = args.length > 3 ? args[3] : "alice";

        AccountsClient client = new AccountsClient(baseUrl, 5000, 5000);
        client.setServiceCredentials(serviceId, secret);
        System.out.println("Credentials: " + client.checkServiceCredentials().getStatus());

        UserJSON user = new UserJSON();
        user.setName(name);
        user.setBanned(false);
        client.getUserClient().createUser(user, null);

        UserJSON found = client.getUserClient().getUserByName(name, Partial.user(Partial.User.ID, Partial.User.NAME));
        System.out.println("Read back: " + found);
    }
}
