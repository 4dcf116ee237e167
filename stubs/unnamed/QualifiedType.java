// Stand-in for Firebase's qualified component type.
package unnamed;

import java.util.Objects;

public final class QualifiedType {
    private final Class<?> qualifier;
    private final Class<?> type;

    public QualifiedType(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedType && ((QualifiedType) other).qualifier == qualifier
                && ((QualifiedType) other).type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
