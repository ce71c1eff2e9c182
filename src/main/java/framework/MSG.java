/*
 * Holds the enumerations and sentinel values shared by the messaging classes: server roles, result
 * codes, message kinds, and invalid transaction and object ids.
 */
package framework;

public class MSG {
    public static enum SERVER {
        NONE,
        MANAGER,
        LISTENER,
    };

    public static enum RET {
        SUCCESS,
        ERROR,
    };

    public static enum TYPE {
        NONE,
        REQUEST,
        REGIST_NOTIFY,
        REMOVE_NOTIFY,
        REPLY,
        REPLY_ERROR,
        NOTIFY,
    };

    public static final int INVALID_TRANSACTION_ID = 0x07ff_ffff;
    public static final int INVALID_ID = 0x7fff_ffff;

}
