package decoder;

/** Turns a response body's bytes into its text. */
public interface ResponseDecoder {

    /**
     * The interface fixes no charset; each implementation chooses one.
     */
    String decode(byte[] bytes);
}
