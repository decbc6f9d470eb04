// Stand-in for Google Play services' sign-in API constants (SignIn.API and its client builder).
package signin;

import api.ApiDescriptor;

public final class SignInApis {
    public static final SignInClientBuilder clientBuilder = new SignInClientBuilder();
    public static final ApiDescriptor<SignInConfig> api = new ApiDescriptor<>("SignIn.API", clientBuilder);

    private SignInApis() {
    }
}
