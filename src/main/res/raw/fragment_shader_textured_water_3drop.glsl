#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
uniform sampler2D u_Texture;
uniform vec4 u_MeshColor;
uniform vec3 u_Fon_Params;   // time, power, wave length
uniform vec3 u_Drop_Params;  // distance, wave length, time
uniform vec3 u_Drop0;        // x, y, power
uniform vec3 u_Drop1;
uniform vec3 u_Drop2;
varying vec2 v_TexCoordinate;
varying vec2 v_Position;

// Rings around a drop push the texture outwards and fade out at the distance.
vec2 drop(vec3 d) {
    vec2 r = v_Position - d.xy;
    float fade = max(1.0 - length(r) / u_Drop_Params.x, 0.0);
    return r / u_Drop_Params.x * d.z * fade * sin(length(r) / u_Drop_Params.y + u_Drop_Params.z);
}

void main() {
    vec2 shift = u_Fon_Params.y * vec2(sin(v_Position.y / u_Fon_Params.z + u_Fon_Params.x),
                                       cos(v_Position.x / u_Fon_Params.z + u_Fon_Params.x));
    shift += drop(u_Drop0) + drop(u_Drop1) + drop(u_Drop2);
    gl_FragColor = texture2D(u_Texture, v_TexCoordinate + shift) * u_MeshColor;
}
