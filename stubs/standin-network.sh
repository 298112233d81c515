#!/usr/bin/env bash
# Stand-in network (not a real one): builds a small Wi-Fi network with `ip netns` (iproute2;
# root), so that no scan of the app ever leaves this machine, runs the given command inside the
# phone's namespace and removes the network afterwards, also when the command fails.
#   phone    lo and wlan0 198.51.100.2/24 (MAC D0:D0:03:00:00:02); the command runs here
#   gateway  198.51.100.1 (F0:9F:C2:00:00:01), also the HTTP proxy stand-in for the two
#            "what is my IP" services on port 3128 (standin_server.py)
#   devices  198.51.100.10 (B8:27:EB:00:00:10), .20 (3C:5A:B4:00:00:20), .30 (00:17:88:00:00:30),
#            each listening on TCP ports 22 and 80
# Usage: stubs/standin-network.sh COMMAND [ARG...]
set -u
here=$(cd "$(dirname "$0")" && pwd)
net=sn$$
hosts="phone gw d10 d20 d30"
pids=()

cleanup() {
    for pid in "${pids[@]}"; do kill "$pid" 2>/dev/null; done
    wait 2>/dev/null
    for host in lan $hosts; do ip netns del "$net$host" 2>/dev/null; done
}
trap cleanup EXIT
trap 'exit 130' INT TERM

# host interface address mac
add_host() {
    ip netns add "$net$1" || exit 1
    ip -n "${net}lan" link add "$1" type veth peer name "$2" netns "$net$1"
    ip -n "${net}lan" link set "$1" master br0 up
    ip -n "$net$1" link set lo up
    ip -n "$net$1" link set "$2" address "$4" up
    ip -n "$net$1" addr add "$3/24" dev "$2"
}

ip netns add "${net}lan" || exit 1
ip -n "${net}lan" link add br0 type bridge
ip -n "${net}lan" link set br0 up
add_host phone wlan0 198.51.100.2 d0:d0:03:00:00:02
add_host gw eth0 198.51.100.1 f0:9f:c2:00:00:01
add_host d10 eth0 198.51.100.10 b8:27:eb:00:00:10
add_host d20 eth0 198.51.100.20 3c:5a:b4:00:00:20
add_host d30 eth0 198.51.100.30 00:17:88:00:00:30
ip -n "${net}phone" route add default via 198.51.100.1

ip netns exec "${net}gw" python3 "$here/standin_server.py" 3128 & pids+=($!)
for host in d10 d20 d30; do
    ip netns exec "$net$host" python3 "$here/standin_server.py" 22 80 & pids+=($!)
done
for address in 198.51.100.1:3128 198.51.100.10:80 198.51.100.20:80 198.51.100.30:80; do
    for try in $(seq 50); do
        ip netns exec "${net}phone" bash -c "echo > /dev/tcp/${address%:*}/${address#*:}" \
            2>/dev/null && break
        sleep 0.1
    done
done
# The phone starts with an empty ARP table, as after joining the network.
ip -n "${net}phone" neigh flush all

ip netns exec "${net}phone" "$@"
