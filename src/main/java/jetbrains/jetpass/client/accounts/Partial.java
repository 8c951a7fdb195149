/*
 * Defines typed field selectors for the accounts API and a factory that groups them into a
 * Partial. Each nested class extends BaseField, directly or through another nested class. Each
 * exposes its plain field names as shared static constants. Static methods build a fresh field
 * that carries nested sub-fields of a related class. The per-type static factories of Partial all
 * delegate to _partial, which wraps the given fields or returns null when none are given.
 * PermissionClient receives such a FieldPartial<Partial.Permission> or
 * FieldPartial<Partial.QueryAssist> and hands it to FieldPartial.apply with the web resource
 * before each request.
 */
package jetbrains.jetpass.client.accounts;

import jetbrains.jetpass.client.BaseField;
import jetbrains.jetpass.client.FieldPartial;

/**
 * A FieldPartial whose type argument fixes which field class it may hold. Because of the class
 * hierarchy below, a Partial<Details> can also hold Jbadetails or Coreuserdetails fields.
 */
public class Partial<T extends BaseField> extends FieldPartial<T> {

    /**
     * The varargs array goes straight to the FieldPartial constructor. This constructor itself
     * makes no check for a null or empty array; only _partial does.
     */
    public Partial(T... subFields) {
        super(subFields);
    }

    /**
     * Each typed factory from here on only fixes T for _partial. For example,
     * authprovider(Authprovider.ID, Authprovider.NAME) yields a Partial holding those two fields,
     * while authprovider() with no arguments yields null.
     */
    public static Partial<Authprovider> authprovider(Authprovider... subFields) {
        return _partial(subFields);
    }

    public static Partial<Avatar> avatar(Avatar... subFields) {
        return _partial(subFields);
    }

    public static Partial<Contact> contact(Contact... subFields) {
        return _partial(subFields);
    }

    public static Partial<Coreuserdetails> coreuserdetails(Coreuserdetails... subFields) {
        return _partial(subFields);
    }

    /**
     * Coreuserdetails, Jbadetails, Jiradetails, Jivedetails, Ldapdetails and Openiddetails all
     * extend Details, and Emailuserdetails and Loginuserdetails extend Coreuserdetails. So this
     * factory accepts fields of every one of those classes in one call, e.g. details(Details.ID,
     * Jbadetails.LOGIN).
     */
    public static Partial<Details> details(Details... subFields) {
        return _partial(subFields);
    }

    public static Partial<Email> email(Email... subFields) {
        return _partial(subFields);
    }

    public static Partial<Emailuserdetails> emailuserdetails(Emailuserdetails... subFields) {
        return _partial(subFields);
    }

    public static Partial<Jabber> jabber(Jabber... subFields) {
        return _partial(subFields);
    }

    public static Partial<Jbadetails> jbadetails(Jbadetails... subFields) {
        return _partial(subFields);
    }

    public static Partial<Jiradetails> jiradetails(Jiradetails... subFields) {
        return _partial(subFields);
    }

    public static Partial<Jivedetails> jivedetails(Jivedetails... subFields) {
        return _partial(subFields);
    }

    public static Partial<Ldapdetails> ldapdetails(Ldapdetails... subFields) {
        return _partial(subFields);
    }

    public static Partial<Loginuserdetails> loginuserdetails(Loginuserdetails... subFields) {
        return _partial(subFields);
    }

    public static Partial<Openiddetails> openiddetails(Openiddetails... subFields) {
        return _partial(subFields);
    }

    /**
     * Also accepts Plainpassword and Shapassword fields, since both extend Password, and Password
     * declares no constants of its own.
     */
    public static Partial<Password> password(Password... subFields) {
        return _partial(subFields);
    }

    public static Partial<Permission> permission(Permission... subFields) {
        return _partial(subFields);
    }

    public static Partial<Plainpassword> plainpassword(Plainpassword... subFields) {
        return _partial(subFields);
    }

    public static Partial<Role> role(Role... subFields) {
        return _partial(subFields);
    }

    public static Partial<Service> service(Service... subFields) {
        return _partial(subFields);
    }

    public static Partial<Shapassword> shapassword(Shapassword... subFields) {
        return _partial(subFields);
    }

    public static Partial<Space> space(Space... subFields) {
        return _partial(subFields);
    }

    public static Partial<Resource> resource(Resource... subFields) {
        return _partial(subFields);
    }

    public static Partial<SpaceRole> spaceRole(SpaceRole... subFields) {
        return _partial(subFields);
    }

    public static Partial<User> user(User... subFields) {
        return _partial(subFields);
    }

    public static Partial<UserGroup> userGroup(UserGroup... subFields) {
        return _partial(subFields);
    }

    public static Partial<ServiceAPI> serviceAPI(ServiceAPI... subFields) {
        return _partial(subFields);
    }

    public static Partial<AccessToken> accessToken(AccessToken... subFields) {
        return _partial(subFields);
    }

    /**
     * Inside Partial the simple name Error means the nested class declared below, not
     * java.lang.Error. Code in this class that needs the built-in type must use its qualified
     * name.
     */
    public static Partial<Error> error(Error... subFields) {
        return _partial(subFields);
    }

    public static Partial<QueryAssist> queryAssist(QueryAssist... subFields) {
        return _partial(subFields);
    }

    public static Partial<QueryStyleRange> queryStyleRange(QueryStyleRange... subFields) {
        return _partial(subFields);
    }

    public static Partial<QuerySuggestItem> querySuggestItem(QuerySuggestItem... subFields) {
        return _partial(subFields);
    }

    /**
     * Returns null rather than an empty Partial when subFields is null or has length zero, so
     * every typed factory above passes that null on to its caller. Example: user(User.ID) gives a
     * one-field Partial<User>, while user() and user((User[]) null) both give null.
     */
    public static <T extends BaseField> Partial<T> _partial(T... subFields) {
        if (subFields == null || subFields.length == 0) {
            return null;
        } else {
            return new Partial<T>(subFields);
        }
    }


    /**
     * Selectors for an auth provider. The five constants are single shared instances, while
     * AUTO_JOIN_GROUPS makes a new instance on every call.
     */
    public static class Authprovider extends BaseField {

        public Authprovider(String name) {
            super(name);
        }

        public static final Authprovider ID = new Authprovider("id");
        public static final Authprovider URL = new Authprovider("url");
        public static final Authprovider NAME = new Authprovider("name");
        public static final Authprovider SERVER_URL = new Authprovider("serverUrl");
        public static final Authprovider TYPE_NAME = new Authprovider("typeName");

        /**
         * A new instance is built on each call before setSubFields runs, so the sub-field list
         * attached here never lands on a shared constant. AUTO_JOIN_GROUPS(UserGroup.ID,
         * UserGroup.NAME) yields a field named autoJoinGroups carrying those two sub-fields.
         */
        public static Authprovider AUTO_JOIN_GROUPS(UserGroup... subFields) {
            Authprovider field = new Authprovider("autoJoinGroups");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * The copy is made through the one-argument constructor from getName() only. This override
         * passes no sub-fields set by AUTO_JOIN_GROUPS over to it.
         */
        @Override
        public Authprovider copy() {
            return new Authprovider(getName());
        }

    }

    /**
     * Has a single plain selector and is the sub-field type accepted by User.AVATAR.
     */
    public static class Avatar extends BaseField {

        public Avatar(String name) {
            super(name);
        }

        public static final Avatar PICTURE_URL = new Avatar("pictureUrl");

        @Override
        public Avatar copy() {
            return new Avatar(getName());
        }

    }

    /**
     * Base of Email and Jabber, so User.CONTACTS and contact(...) accept fields of all three
     * classes. VERIFIED is also reachable as Email.VERIFIED, still the same Contact instance.
     */
    public static class Contact extends BaseField {

        public Contact(String name) {
            super(name);
        }

        public static final Contact VERIFIED = new Contact("verified");

        @Override
        public Contact copy() {
            return new Contact(getName());
        }

    }

    /**
     * Because it extends Details, the expression Coreuserdetails.ID compiles but names the shared
     * Details.ID, which is typed Details. So coreuserdetails(Coreuserdetails.ID) does not compile,
     * while details(Coreuserdetails.ID) does.
     */
    public static class Coreuserdetails extends Details {

        public Coreuserdetails(String name) {
            super(name);
        }

        /**
         * These use the same names as Email.EMAIL and Jabber.JABBER but are separate
         * Coreuserdetails instances. They fit only where Details or Coreuserdetails fields are
         * expected, not in a Contact list.
         */
        public static final Coreuserdetails EMAIL = new Coreuserdetails("email");
        public static final Coreuserdetails JABBER = new Coreuserdetails("jabber");

        /**
         * Accepts Plainpassword.VALUE and Shapassword.HASHED_VALUE because those classes extend
         * Password. PASSWORD(Shapassword.HASHED_VALUE) yields a field named password with that one
         * sub-field.
         */
        public static Coreuserdetails PASSWORD(Password... subFields) {
            Coreuserdetails field = new Coreuserdetails("password");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * Like PASSWORD, builds a fresh instance per call, here carrying Service sub-fields under
         * the name originService.
         */
        public static Coreuserdetails ORIGIN_SERVICE(Service... subFields) {
            Coreuserdetails field = new Coreuserdetails("originService");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * Declared with the covariant return type, so callers get a Coreuserdetails back without a
         * cast. Each subclass in this file repeats the override for the same reason.
         */
        @Override
        public Coreuserdetails copy() {
            return new Coreuserdetails(getName());
        }

    }

    /**
     * Base of every provider-specific details class in this file. The ID and URL constants are
     * reachable through each subclass, while PROVIDER and USER attach Authprovider and User
     * sub-fields.
     */
    public static class Details extends BaseField {

        public Details(String name) {
            super(name);
        }

        public static final Details ID = new Details("id");
        public static final Details URL = new Details("url");

        public static Details PROVIDER(Authprovider... subFields) {
            Details field = new Details("provider");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * User.DETAILS takes Details fields and this method takes User fields, so selections can
         * nest back and forth. For example, User.DETAILS(Details.USER(User.NAME)) builds a new
         * instance at each level.
         */
        public static Details USER(User... subFields) {
            Details field = new Details("user");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public Details copy() {
            return new Details(getName());
        }

    }

    /**
     * Extends Contact, so Email fields are accepted by User.CONTACTS and by contact(...) as well
     * as by email(...).
     */
    public static class Email extends Contact {

        public Email(String name) {
            super(name);
        }

        public static final Email EMAIL = new Email("email");

        @Override
        public Email copy() {
            return new Email(getName());
        }

    }

    /**
     * Declares no constants of its own. The inherited constants are typed Coreuserdetails or
     * Details, so emailuserdetails(...) accepts only instances built through this public
     * constructor.
     */
    public static class Emailuserdetails extends Coreuserdetails {

        public Emailuserdetails(String name) {
            super(name);
        }

        /**
         * Keeps a copy an Emailuserdetails. Without this override, the inherited
         * Coreuserdetails.copy would return a plain Coreuserdetails.
         */
        @Override
        public Emailuserdetails copy() {
            return new Emailuserdetails(getName());
        }

    }

    /**
     * Mirrors Email: a Contact subclass with one selector, accepted wherever Contact fields are.
     */
    public static class Jabber extends Contact {

        public Jabber(String name) {
            super(name);
        }

        public static final Jabber JABBER = new Jabber("jabber");

        @Override
        public Jabber copy() {
            return new Jabber(getName());
        }

    }

    /**
     * PROVIDER and USER, inherited from Details, return Details instances. So they mix with these
     * four constants only in a Partial<Details> or a User.DETAILS list, not in jbadetails(...).
     */
    public static class Jbadetails extends Details {

        public Jbadetails(String name) {
            super(name);
        }

        public static final Jbadetails LOGIN = new Jbadetails("login");
        public static final Jbadetails EMAIL = new Jbadetails("email");
        public static final Jbadetails FIRST_NAME = new Jbadetails("firstName");
        public static final Jbadetails LAST_NAME = new Jbadetails("lastName");

        @Override
        public Jbadetails copy() {
            return new Jbadetails(getName());
        }

    }

    /**
     * Like Jbadetails, a Details subclass with its own login and email selectors. These are
     * distinct instances from the same-named constants of other classes.
     */
    public static class Jiradetails extends Details {

        public Jiradetails(String name) {
            super(name);
        }

        public static final Jiradetails LOGIN = new Jiradetails("login");
        public static final Jiradetails EMAIL = new Jiradetails("email");

        @Override
        public Jiradetails copy() {
            return new Jiradetails(getName());
        }

    }

    /**
     * Another Details subclass. Here the login-style field is named username rather than login.
     */
    public static class Jivedetails extends Details {

        public Jivedetails(String name) {
            super(name);
        }

        public static final Jivedetails USERNAME = new Jivedetails("username");
        public static final Jivedetails EMAIL = new Jivedetails("email");

        @Override
        public Jivedetails copy() {
            return new Jivedetails(getName());
        }

    }

    /**
     * Details subclass whose identifying selector is userid. It is accepted by ldapdetails(...),
     * details(...) and User.DETAILS.
     */
    public static class Ldapdetails extends Details {

        public Ldapdetails(String name) {
            super(name);
        }

        public static final Ldapdetails USERID = new Ldapdetails("userid");
        public static final Ldapdetails EMAIL = new Ldapdetails("email");

        @Override
        public Ldapdetails copy() {
            return new Ldapdetails(getName());
        }

    }

    /**
     * Sits two levels below Details. So LOGIN fits in loginuserdetails(...), coreuserdetails(...),
     * details(...) and User.DETAILS alike.
     */
    public static class Loginuserdetails extends Coreuserdetails {

        public Loginuserdetails(String name) {
            super(name);
        }

        public static final Loginuserdetails LOGIN = new Loginuserdetails("login");

        @Override
        public Loginuserdetails copy() {
            return new Loginuserdetails(getName());
        }

    }

    /**
     * Details subclass with three plain selectors and no nested ones of its own beyond the
     * inherited PROVIDER and USER.
     */
    public static class Openiddetails extends Details {

        public Openiddetails(String name) {
            super(name);
        }

        public static final Openiddetails IDENTIFIER = new Openiddetails("identifier");
        public static final Openiddetails EMAIL = new Openiddetails("email");
        public static final Openiddetails FULL_NAME = new Openiddetails("fullName");

        @Override
        public Openiddetails copy() {
            return new Openiddetails(getName());
        }

    }

    /**
     * Declares no constants; its selectable names come from Plainpassword and Shapassword. That
     * lets a single Coreuserdetails.PASSWORD list mix fields from both.
     */
    public static class Password extends BaseField {

        public Password(String name) {
            super(name);
        }

        @Override
        public Password copy() {
            return new Password(getName());
        }

    }

    /**
     * Selectors for the resource that PermissionClient queries, whose methods take a
     * FieldPartial<Partial.Permission>. For example, Partial.permission(Permission.ID,
     * Permission.NAME) produces a two-field partial.
     */
    public static class Permission extends BaseField {

        public Permission(String name) {
            super(name);
        }

        public static final Permission ID = new Permission("id");
        public static final Permission KEY = new Permission("key");
        public static final Permission URL = new Permission("url");
        public static final Permission NAME = new Permission("name");
        public static final Permission DESCRIPTION = new Permission("description");
        public static final Permission GLOBAL = new Permission("global");
        public static final Permission ENTITY_TYPE = new Permission("entityType");
        public static final Permission OPERATION = new Permission("operation");

        /**
         * Returns a new field named service carrying Service sub-fields. Service.PERMISSIONS takes
         * Permission fields in turn, so selections may nest, as in
         * Permission.SERVICE(Service.PERMISSIONS(Permission.ID)).
         */
        public static Permission SERVICE(Service... subFields) {
            Permission field = new Permission("service");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public Permission copy() {
            return new Permission(getName());
        }

    }

    public static class Plainpassword extends Password {

        public Plainpassword(String name) {
            super(name);
        }

        public static final Plainpassword VALUE = new Plainpassword("value");

        @Override
        public Plainpassword copy() {
            return new Plainpassword(getName());
        }

    }

    /**
     * Selectors for a role. Role fields are what Service.DEFAULT_ROLES and SpaceRole.ROLE accept.
     */
    public static class Role extends BaseField {

        public Role(String name) {
            super(name);
        }

        public static final Role ID = new Role("id");
        public static final Role URL = new Role("url");
        public static final Role NAME = new Role("name");
        public static final Role DESCRIPTION = new Role("description");

        /**
         * Builds a fresh permissions field on each call, holding the Permission sub-fields given.
         */
        public static Role PERMISSIONS(Permission... subFields) {
            Role field = new Role("permissions");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public Role copy() {
            return new Role(getName());
        }

    }

    /**
     * The selector class with the most nested factories in this file. It links to Resource,
     * Permission, Role, SpaceRole and ServiceAPI.
     */
    public static class Service extends BaseField {

        public Service(String name) {
            super(name);
        }

        public static final Service ID = new Service("id");
        public static final Service URL = new Service("url");
        public static final Service HOME_URL = new Service("homeUrl");
        public static final Service REDIRECT_URIS = new Service("redirectUris");
        public static final Service NAME = new Service("name");
        public static final Service APPLICATION_NAME = new Service("applicationName");
        public static final Service VENDOR = new Service("vendor");
        public static final Service VERSION = new Service("version");
        public static final Service VERIFIED = new Service("verified");
        public static final Service SECRET = new Service("secret");

        public static Service RESOURCES(Resource... subFields) {
            Service field = new Service("resources");
            field.setSubFields(subFields);
            return field;
        }

        public static Service PERMISSIONS(Permission... subFields) {
            Service field = new Service("permissions");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * Takes Role fields, whereas ROLES below takes SpaceRole fields. Passing one kind to the
         * other method is a compile error.
         */
        public static Service DEFAULT_ROLES(Role... subFields) {
            Service field = new Service("defaultRoles");
            field.setSubFields(subFields);
            return field;
        }

        public static Service ROLES(SpaceRole... subFields) {
            Service field = new Service("roles");
            field.setSubFields(subFields);
            return field;
        }

        public static Service APIS(ServiceAPI... subFields) {
            Service field = new Service("apis");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public Service copy() {
            return new Service(getName());
        }

    }

    /**
     * Password subclass with a single selector for the stored hashed value.
     */
    public static class Shapassword extends Password {

        public Shapassword(String name) {
            super(name);
        }

        public static final Shapassword HASHED_VALUE = new Shapassword("hashedValue");

        @Override
        public Shapassword copy() {
            return new Shapassword(getName());
        }

    }

    /**
     * Selectors for a space. RESOURCES nests Resource fields the same way Service.RESOURCES does.
     */
    public static class Space extends BaseField {

        public Space(String name) {
            super(name);
        }

        public static final Space ID = new Space("id");
        public static final Space URL = new Space("url");
        public static final Space KEY = new Space("key");
        public static final Space NAME = new Space("name");

        public static Space RESOURCES(Resource... subFields) {
            Space field = new Space("resources");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public Space copy() {
            return new Space(getName());
        }

    }

    /**
     * Resource.SERVICE and Service.RESOURCES take each other's types, so nested selections can go
     * either way. Each level is built as a new instance.
     */
    public static class Resource extends BaseField {

        public Resource(String name) {
            super(name);
        }

        public static final Resource ID = new Resource("id");
        public static final Resource URL = new Resource("url");
        public static final Resource NAME = new Resource("name");
        public static final Resource HOME_URL = new Resource("homeUrl");

        public static Resource SERVICE(Service... subFields) {
            Resource field = new Resource("service");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public Resource copy() {
            return new Resource(getName());
        }

    }

    /**
     * Only ID is a shared constant; ROLE and SPACE each build a new field linking to Role and
     * Space selectors. SpaceRole fields are what User.ROLES, UserGroup.ROLES and Service.ROLES
     * accept.
     */
    public static class SpaceRole extends BaseField {

        public SpaceRole(String name) {
            super(name);
        }

        public static final SpaceRole ID = new SpaceRole("id");

        public static SpaceRole ROLE(Role... subFields) {
            SpaceRole field = new SpaceRole("role");
            field.setSubFields(subFields);
            return field;
        }

        public static SpaceRole SPACE(Space... subFields) {
            SpaceRole field = new SpaceRole("space");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public SpaceRole copy() {
            return new SpaceRole(getName());
        }

    }

    /**
     * Selectors for a user. They are used by user(...) and nested under Details.USER and
     * UserGroup.USERS.
     */
    public static class User extends BaseField {

        public User(String name) {
            super(name);
        }

        public static final User ID = new User("id");
        public static final User URL = new User("url");
        public static final User NAME = new User("name");
        public static final User BANNED = new User("banned");
        public static final User ALIAS_IDS = new User("aliasIds");

        public static User AVATAR(Avatar... subFields) {
            User field = new User("avatar");
            field.setSubFields(subFields);
            return field;
        }

        public static User ROLES(SpaceRole... subFields) {
            User field = new User("roles");
            field.setSubFields(subFields);
            return field;
        }

        public static User CONTACTS(Contact... subFields) {
            User field = new User("contacts");
            field.setSubFields(subFields);
            return field;
        }

        public static User GROUPS(UserGroup... subFields) {
            User field = new User("groups");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * Takes Details or any subclass, so one call may mix provider-specific fields.
         * DETAILS(Details.ID, Jbadetails.LOGIN, Ldapdetails.USERID) yields a details field with
         * three sub-fields.
         */
        public static User DETAILS(Details... subFields) {
            User field = new User("details");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public User copy() {
            return new User(getName());
        }

    }

    /**
     * Selectors for a user group. They are nested by Authprovider.AUTO_JOIN_GROUPS, User.GROUPS
     * and the group's own PARENT and SUBGROUPS.
     */
    public static class UserGroup extends BaseField {

        public UserGroup(String name) {
            super(name);
        }

        public static final UserGroup ID = new UserGroup("id");
        public static final UserGroup URL = new UserGroup("url");
        public static final UserGroup NAME = new UserGroup("name");
        public static final UserGroup DESCRIPTION = new UserGroup("description");
        public static final UserGroup ICON_URL = new UserGroup("iconUrl");
        public static final UserGroup AUTO_JOIN = new UserGroup("autoJoin");

        public static UserGroup USERS(User... subFields) {
            UserGroup field = new UserGroup("users");
            field.setSubFields(subFields);
            return field;
        }

        /**
         * PARENT and SUBGROUPS take UserGroup fields themselves, so selections can recurse as deep
         * as the caller writes. PARENT(UserGroup.NAME, PARENT(UserGroup.ID)) nests two parent
         * fields, each a fresh instance.
         */
        public static UserGroup PARENT(UserGroup... subFields) {
            UserGroup field = new UserGroup("parent");
            field.setSubFields(subFields);
            return field;
        }

        public static UserGroup SUBGROUPS(UserGroup... subFields) {
            UserGroup field = new UserGroup("subgroups");
            field.setSubFields(subFields);
            return field;
        }

        public static UserGroup ROLES(SpaceRole... subFields) {
            UserGroup field = new UserGroup("roles");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public UserGroup copy() {
            return new UserGroup(getName());
        }

    }

    /**
     * Plain selectors only; these are the sub-fields accepted by Service.APIS.
     */
    public static class ServiceAPI extends BaseField {

        public ServiceAPI(String name) {
            super(name);
        }

        public static final ServiceAPI ID = new ServiceAPI("id");
        public static final ServiceAPI NAME = new ServiceAPI("name");
        public static final ServiceAPI TYPE = new ServiceAPI("type");
        public static final ServiceAPI DESCRIPTION = new ServiceAPI("description");

        @Override
        public ServiceAPI copy() {
            return new ServiceAPI(getName());
        }

    }

    /**
     * Its names use underscore form, unlike the camelCase names elsewhere in this file. They match
     * the parameter names of an OAuth 2.0 token response.
     */
    public static class AccessToken extends BaseField {

        public AccessToken(String name) {
            super(name);
        }

        public static final AccessToken ACCESS_TOKEN = new AccessToken("access_token");
        public static final AccessToken TOKEN_TYPE = new AccessToken("token_type");
        public static final AccessToken EXPIRES_IN = new AccessToken("expires_in");
        public static final AccessToken REFRESH_TOKEN = new AccessToken("refresh_token");
        public static final AccessToken SCOPE = new AccessToken("scope");

        @Override
        public AccessToken copy() {
            return new AccessToken(getName());
        }

    }

    /**
     * Like AccessToken, uses underscore names, here matching the fields of an OAuth 2.0 error
     * response.
     */
    public static class Error extends BaseField {

        public Error(String name) {
            super(name);
        }

        public static final Error ERROR = new Error("error");
        public static final Error ERROR_DESCRIPTION = new Error("error_description");
        public static final Error ERROR_URI = new Error("error_uri");

        @Override
        public Error copy() {
            return new Error(getName());
        }

    }

    /**
     * Selectors for the result of PermissionClient.queryAssist, which takes a
     * FieldPartial<Partial.QueryAssist>. STYLE_RANGES and SUGGESTIONS attach QueryStyleRange and
     * QuerySuggestItem sub-fields.
     */
    public static class QueryAssist extends BaseField {

        public QueryAssist(String name) {
            super(name);
        }

        public static final QueryAssist QUERY = new QueryAssist("query");
        public static final QueryAssist CARET = new QueryAssist("caret");

        public static QueryAssist STYLE_RANGES(QueryStyleRange... subFields) {
            QueryAssist field = new QueryAssist("styleRanges");
            field.setSubFields(subFields);
            return field;
        }

        public static QueryAssist SUGGESTIONS(QuerySuggestItem... subFields) {
            QueryAssist field = new QueryAssist("suggestions");
            field.setSubFields(subFields);
            return field;
        }

        @Override
        public QueryAssist copy() {
            return new QueryAssist(getName());
        }

    }

    /**
     * Plain constants only, no nested selectors; these serve as the sub-fields of
     * QueryAssist.STYLE_RANGES.
     */
    public static class QueryStyleRange extends BaseField {

        public QueryStyleRange(String name) {
            super(name);
        }

        public static final QueryStyleRange START = new QueryStyleRange("start");
        public static final QueryStyleRange LENGTH = new QueryStyleRange("length");
        public static final QueryStyleRange STYLE = new QueryStyleRange("style");
        public static final QueryStyleRange TITLE = new QueryStyleRange("title");

        @Override
        public QueryStyleRange copy() {
            return new QueryStyleRange(getName());
        }

    }

    /**
     * Used as sub-fields of QueryAssist.SUGGESTIONS. CARET here is a different class and instance
     * from QueryAssist.CARET, so the two are not interchangeable.
     */
    public static class QuerySuggestItem extends BaseField {

        public QuerySuggestItem(String name) {
            super(name);
        }

        public static final QuerySuggestItem PREFIX = new QuerySuggestItem("prefix");
        public static final QuerySuggestItem OPTION = new QuerySuggestItem("option");
        public static final QuerySuggestItem SUFFIX = new QuerySuggestItem("suffix");
        public static final QuerySuggestItem DESCRIPTION = new QuerySuggestItem("description");
        public static final QuerySuggestItem MATCHING_START = new QuerySuggestItem("matchingStart");
        public static final QuerySuggestItem MATCHING_END = new QuerySuggestItem("matchingEnd");
        public static final QuerySuggestItem CARET = new QuerySuggestItem("caret");
        public static final QuerySuggestItem COMPLETION_START = new QuerySuggestItem("completionStart");
        public static final QuerySuggestItem COMPLETION_END = new QuerySuggestItem("completionEnd");

        @Override
        public QuerySuggestItem copy() {
            return new QuerySuggestItem(getName());
        }

    }

}
