package unnamed;

/** Bus event: the login has ended (e.g. the server answered 401): the user must log in again. */
public class LogoutEvent {
}
