// Ambient light plus two point lights of u_SpotLightColor, each reaching .w from .xyz.
uniform mat4 u_MVPMatrix;
uniform mat4 u_ModelMatrix;
uniform vec3 u_AmbientLightPosition;
uniform vec4 u_SpotLight0;
uniform vec4 u_SpotLight1;
uniform vec4 u_SpotLightColor;
attribute vec4 a_Position;
attribute vec3 a_Normal;
attribute vec2 a_TexCoordinate;
varying vec2 v_TexCoordinate;
varying vec3 v_Light;

vec3 position;
vec3 normal;

float spot(vec4 light) {
    vec3 d = light.xyz - position;
    return max(dot(normal, normalize(d)), 0.0) * max(1.0 - length(d) / light.w, 0.0);
}

void main() {
    position = vec3(u_ModelMatrix * a_Position);
    normal = normalize(vec3(u_ModelMatrix * vec4(a_Normal, 0.0)));
    float ambient = 0.3 + 0.7 * max(dot(normal, normalize(u_AmbientLightPosition - position)), 0.0);
    v_Light = vec3(ambient) + u_SpotLightColor.rgb * (spot(u_SpotLight0) + spot(u_SpotLight1));
    v_TexCoordinate = a_TexCoordinate;
    gl_Position = u_MVPMatrix * a_Position;
}
