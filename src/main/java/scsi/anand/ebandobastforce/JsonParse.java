package scsi.anand.ebandobastforce;

/**
 * Constructed by the list screens and otherwise unused.
 */
public class JsonParse {
}
