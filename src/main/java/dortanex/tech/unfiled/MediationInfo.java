package dortanex.tech.unfiled;

/**
 * What an adapter reports with an ad it served.
 */
public final class MediationInfo {
}
