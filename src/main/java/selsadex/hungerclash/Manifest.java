package selsadex.hungerclash;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name constant.
     */
    public final static class permission {
        public final static String C2D_MESSAGE = "selsadex.hungerclash.permission.C2D_MESSAGE";
    }
}
