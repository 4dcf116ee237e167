// Stand-in for Firebase's messaging component: fetches tokens and resolves bound components.
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

public class FidRetryHandler {
    public final InstanceHolder installations;
    private final Map<QualifiedType, Object> bindings;

    public FidRetryHandler(InstanceHolder installations, Map<QualifiedType, Object> bindings) {
        this.installations = installations;
        this.bindings = bindings;
    }

    /**
     * A token made from the installation id in the data file; a missing file gets a new id.
     */
    public Task fetchToken() {
        File file = ((FirebaseInstallationsRef) installations).persistedStore.getDataFile();
        try {
            if (!file.exists()) {
                Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
            }
            String id = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return Tasks.forResult(id + ":token");
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Object resolve(QualifiedType type) {
        return bindings.get(type);
    }
}
