// Stand-in for the TouchVG engine (rhcad.touchvg): base of the core view, naming the documents to show.
package rhcad.touchvg.core;

public class MgCoreView {

    /** Which documents are drawn and acquired: both, the user's drawing, or the played record. */
    public enum AcquireType {
        kAll, kDrawingDoc, kPlayingDoc
    }
}
