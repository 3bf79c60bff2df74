/**
 * Holds two mutable int values, set together by the constructor.
 */
final class Pair {

    int first;
    int second;

    public Pair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
