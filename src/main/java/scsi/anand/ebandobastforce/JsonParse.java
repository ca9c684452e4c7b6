package scsi.anand.ebandobastforce;

/**
 * Constructed by SelectPoliceStation and declared by the list screens, otherwise unused.
 */
public class JsonParse {
}
