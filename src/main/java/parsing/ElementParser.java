package parsing;

/** The element reader of EbmlReader's mode 1; EbmlReader only creates it. */
public final class ElementParser {
}
