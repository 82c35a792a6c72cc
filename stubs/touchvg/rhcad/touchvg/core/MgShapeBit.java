// Stand-in for the TouchVG engine (rhcad.touchvg): shape flag bits.
package rhcad.touchvg.core;

public enum MgShapeBit {
    kMgHideContent
}
