package standin;

/** What the stand-ins' error types share: a code and a description for the user (also the message). */
public class CodedException extends Exception {
    private final int code;
    private String description;

    public CodedException(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    protected void changeDescription(String description) {
        this.description = description;
    }

    @Override
    public String getMessage() {
        return description;
    }
}
